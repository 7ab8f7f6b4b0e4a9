/*
 * Label node that names one property inclusion type in the GX tree. The label text comes from the
 * bundle key "GXPropertyInclusionType." followed by the type's id, shown underlined and in
 * italics. It has no children, no parent and an empty path. It reports itself as mappable.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;

import gw.gosu.ij.psi.GosuPsiType;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * GXCategoryTreeNode - UI implementation of a label for a property inclusion type.
 */
public class GXCategoryTreeNode extends GXTreeNode
{
  public GXCategoryTreeNode( GXModel model, GXPropertyInclusionType propertyInclusionType )
  {
    super( model );
    setPropertyInclusionType( propertyInclusionType );
  }

  @Override
  public void setPropertyInclusionType( GXPropertyInclusionType propertyInclusionType )
  {
    // Writes the inherited field directly; the constructor relies on this override to store the
    // type.
    _propertyInclusionType = propertyInclusionType;
  }

  @Override
  protected List<GXTreeNode> calcChildren( Set<GosuPsiType> visitedTypes )
  {
    // A category has no children of its own, whatever types have been visited.
    return Collections.emptyList();
  }

  protected String getType()
  {
    return Object.class.getName();
  }

  @Override
  public String getFullDotPath( boolean html, boolean includeType, boolean firstIsVar )
  {
    // Empty path, so the category adds nothing to any path built from it.
    return "";
  }

  @Override
  public TreeNode getParent()
  {
    return null;
  }

  public String getHTML( boolean mappedList, boolean selected )
  {
    // The bundle key is built from the type id, e.g. an id "x" reads the message
    // "GXPropertyInclusionType.x".
    return "<html>" +
           "<i><u>" +
           GXBundle.message( "GXPropertyInclusionType." + getPropertyInclusionType().getId() ) +
           "</u></i>" +
           "</html>";
  }

  @Override
  public boolean isMappable()
  {
    return true;
  }
}
