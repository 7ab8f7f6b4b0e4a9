// Stand-in for the application platform's expand-all action of a metadata tree (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/** Expands the whole tree through the tree expander that the data provider gives. */
public class MetadataExpandAllAction extends AnAction {
  private final DataProvider myDataProvider;

  public MetadataExpandAllAction(DataProvider dataProvider) {
    super("Expand All");
    myDataProvider = dataProvider;
  }

  public void update(AnActionEvent e) {
    TreeExpander expander = PlatformDataKeys.TREE_EXPANDER.getData(myDataProvider);
    e.getPresentation().setEnabled(expander != null && expander.canExpand());
  }

  public void actionPerformed(AnActionEvent e) {
    TreeExpander expander = PlatformDataKeys.TREE_EXPANDER.getData(myDataProvider);
    if (expander != null) expander.expandAll();
  }
}
