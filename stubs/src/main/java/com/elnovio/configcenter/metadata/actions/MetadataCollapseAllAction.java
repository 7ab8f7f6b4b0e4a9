// Stand-in for the application platform's collapse-all action of a metadata tree (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/** Collapses the whole tree through the tree expander that the data provider gives. */
public class MetadataCollapseAllAction extends AnAction {
  private final DataProvider myDataProvider;

  public MetadataCollapseAllAction(DataProvider dataProvider) {
    super("Collapse All");
    myDataProvider = dataProvider;
  }

  public void update(AnActionEvent e) {
    TreeExpander expander = PlatformDataKeys.TREE_EXPANDER.getData(myDataProvider);
    e.getPresentation().setEnabled(expander != null && expander.canCollapse());
  }

  public void actionPerformed(AnActionEvent e) {
    TreeExpander expander = PlatformDataKeys.TREE_EXPANDER.getData(myDataProvider);
    if (expander != null) expander.collapseAll();
  }
}
