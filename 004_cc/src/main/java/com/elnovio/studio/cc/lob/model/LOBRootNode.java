/*
 * Roots a LOB tree at a whole typelist rather than a single typecode: its children are all
 * typecodes of that list, it listens to the list node for changes, and it creates the
 * DefaultTreeModel that every descendant node shares.
 */
package com.elnovio.studio.cc.lob.model;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;

import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class LOBRootNode extends LOBTreeNode
{
  private TypelistNodeBase _rootList;

  public LOBRootNode( TypelistNodeBase rootList, String module )
  {
    super( rootList, module );
    _rootList = rootList;
    // Only the root creates a model; child nodes receive this same instance through the private
    // LOBTreeNode constructor.
    _treeModel = new DefaultTreeModel( this );
  }

  public String toString()
  {
    return _rootList.getName();
  }

  public String getDisplayName()
  {
    return _rootList.getName();
  }

  public String getTypelistName()
  {
    return _rootList.getName();
  }

  @Override
  protected List<? extends TypecodeNode> getChildTypecodes()
  {
    return _rootList.getTypecodes();
  }

  @Override
  protected PLXMLNode getModel()
  {
    return _rootList;
  }
}
