/*
 * Pairs a search result node with the resource tree it came from, and after the inherited replace
 * completes, schedules refresh(false) on that tree.
 */
package com.elnovio.studio;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.search.SourceInfoNode;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A search tree root that refreshes its resource tree after a replace.
 */
public class RootResourceSearchTree extends SourceInfoTree {

  private IResourceTree _resourceTree;

  public RootResourceSearchTree(IResourceTree resourceTree, SourceInfoNode sourceInfoNode) {
    super(sourceInfoNode);
    _resourceTree = resourceTree;
  }

  public IResourceTree getResourceTree() {
    return _resourceTree;
  }

  public void replace(String strResourceNamePattern, String strSearchForString, String strReplaceString, boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, final TreePath[] selected) throws ScmAdapterException, IOException {
    super.replace(strResourceNamePattern, strSearchForString, strReplaceString, bUsageSearch, bRegEx, bCaseSensitive, selected);
    // Runs on the event dispatch thread after replace returns; if the inherited replace throws, no
    // refresh is scheduled.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getResourceTree().refresh(false);
      }
    });
  }
}
