/*
 * Search-result node for one data model validation message. Every node is marked as an error and
 * replacement operations do nothing. Selecting a node opens the owning file tree's view only when
 * a tree was given.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.search.SourceInfoNode;

import gw.api.scm.ScmAdapterException;

public class DataModelSourceInfoNode extends SourceInfoNode
{
  //## constructor: DataModelSourceInfoNode(java.lang.String, DataModelFileTree)
  public DataModelSourceInfoNode(String strText, DataModelFileTree fileTree)
  {
    super(strText, null);
    _fileTree = fileTree;
    setError(true);
  }

  //## operation: createDisplayName()
  protected String createDisplayName()
  {
    return getText();
  }

  //## operation: localReplaceAllBegin()
  protected void localReplaceAllBegin()
  {
  }

  //## operation: localReplaceAllEnd()
  protected void localReplaceAllEnd()
  {
  }

  //## operation: localReplace(java.lang.String)
  protected void localReplace(String strReplaceString) throws ScmAdapterException
  {
  }

  //## operation: select()
  protected boolean select()
  {
    // Nodes built in DataModelFileTree.verify pass a null tree, so selecting them returns false
    // and opens nothing.
    if (_fileTree != null)
    {
      _fileTree.openInPlace();
      return true;
    }
    return false;
  }

  // Instance Variables
  private DataModelFileTree _fileTree;
}
