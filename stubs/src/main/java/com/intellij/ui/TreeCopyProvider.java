// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import com.intellij.ide.CopyProvider;
import com.intellij.openapi.actionSystem.DataContext;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeCopyProvider implements CopyProvider {
  private final JTree myTree;

  public TreeCopyProvider(JTree tree) {
    myTree = tree;
  }

  @Override
  public void performCopy(DataContext dataContext) {
    TreePath[] paths = myTree.getSelectionPaths();
    if (paths == null) {
      return;
    }
    StringBuilder text = new StringBuilder();
    for (TreePath path : paths) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(path.getLastPathComponent());
    }
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
  }

  @Override
  public boolean isCopyEnabled(DataContext dataContext) {
    return myTree.getSelectionCount() > 0;
  }

  @Override
  public boolean isCopyVisible(DataContext dataContext) {
    return true;
  }
}
