/*
 * Declares a mutable tree node of search results that can also replace text across matching
 * resources, optionally limited to selected node paths.
 */
package com.elnovio.studio.api.search;

import com.elnovio.studio.api.shell.IJTreeNode;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public interface IResultsTree extends MutableTreeNode, IJTreeNode {

  void replace(String strResourceNamePattern, String strSearchText, String strReplaceText, boolean bCaseSensitive,
               boolean bRecursive, boolean bSelection, TreePath[] selectedNodePaths) throws ScmAdapterException, IOException;

}
