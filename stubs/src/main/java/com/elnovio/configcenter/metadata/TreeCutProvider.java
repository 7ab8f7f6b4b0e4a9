// Stand-in for the application platform's cut support of metadata trees (not the real platform).
package com.elnovio.configcenter.metadata;

import com.intellij.ide.CutProvider;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Toolkit;

import javax.swing.JTree;
import javax.swing.TransferHandler;

/** Cuts through the tree's transfer handler. */
public class TreeCutProvider implements CutProvider {
  protected final JTree myTree;

  public TreeCutProvider(JTree tree) {
    myTree = tree;
  }

  public void performCut(DataContext dataContext) {
    myTree.getTransferHandler().exportToClipboard(myTree, Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.MOVE);
  }

  public boolean isCutEnabled(DataContext dataContext) {
    return myTree.getTransferHandler() != null && myTree.getSelectionCount() > 0;
  }

  public boolean isCutVisible(DataContext dataContext) {
    return true;
  }
}
