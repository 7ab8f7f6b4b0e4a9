/*
 * Root node of a GX tree, standing for the model's root type. Its path is empty and it has no
 * parent, so child paths start with their own names. The label is the HTML-encoded type name. It
 * is always bold because the node is always mappable, underlined outside the mapped list when an
 * inclusion type is set, and red in the mapped list when in error.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.util.StringUtil;

import javax.swing.tree.TreeNode;

public class GXRootTreeNode extends GXTreeNode
{
  private String _rootType;

  public GXRootTreeNode( GXModel model, String rootType )
  {
    super( model );
    _rootType = rootType;
  }

  @Override
  protected String getType()
  {
    return _rootType;
  }

  @Override
  public String getFullDotPath( boolean html, boolean includeType, boolean firstIsVar )
  {
    // Empty, so a child property's path begins with its own name, e.g. "Account" rather than a
    // prefixed form.
    return "";
  }

  @Override
  public TreeNode getParent()
  {
    return null;
  }

  public String getHTML( boolean mappedList, boolean selected )
  {
    String fg = DangledNode.getForegroundColor( selected );
    boolean mappable = isMappable();

    StringBuilder sb = new StringBuilder();
    sb.append( "<html>" );
    if( mappedList )
    {
      sb.append( "&nbsp;&nbsp;&nbsp;&nbsp;" );
    }
    else if( getPropertyInclusionType() != null )
    {
      sb.append( "<u>" );
    }
    if( mappable )
    {
      sb.append( "<b>" );
    }
    // Red error colouring is used only in the mapped list, matching the property nodes.
    boolean isError = isError() && mappedList;
    if( isError )
    {
      sb.append( "<font color=" + fg + ">" );
    }

    // The type name is encoded so characters such as < in generic names do not break the HTML.
    sb.append( StringUtil.htmlEncode( _rootType ) );

    if( isError )
    {
      sb.append( "</font>" );
    }
    if( mappable )
    {
      sb.append( "</b>" );
    }
    if( !mappedList && getPropertyInclusionType() != null )
    {
      sb.append( "</u>" );
    }
    sb.append( "</html>" );
    return sb.toString();
  }

  @Override
  public boolean isMappable()
  {
    return true;
  }
}
