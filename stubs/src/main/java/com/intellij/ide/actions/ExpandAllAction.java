// Stand-in for the IDE platform's Expand All and Collapse All actions (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAware;

/** Expands (or collapses) every node through the tree expander of the data context. */
public class ExpandAllAction extends AnAction implements DumbAware {
  private final boolean myExpand;

  public ExpandAllAction(boolean expand) {
    super(expand ? "Expand All" : "Collapse All");
    myExpand = expand;
  }

  public void update(AnActionEvent e) {
    TreeExpander expander = e.getData(PlatformDataKeys.TREE_EXPANDER);
    e.getPresentation().setEnabled(expander != null && (myExpand ? expander.canExpand() : expander.canCollapse()));
  }

  public void actionPerformed(AnActionEvent e) {
    TreeExpander expander = e.getData(PlatformDataKeys.TREE_EXPANDER);
    if (expander == null) return;
    if (myExpand) expander.expandAll();
    else expander.collapseAll();
  }
}
