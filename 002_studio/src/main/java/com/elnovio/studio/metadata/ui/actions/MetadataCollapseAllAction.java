/*
 * Action that collapses every row of the metadata tree except the first, reusing the icon of the
 * platform's Collapse All action.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

public class MetadataCollapseAllAction extends AnAction {

  private final EditorContext editorContext;

  public MetadataCollapseAllAction(EditorContext editorContext) {
    this.editorContext = editorContext;

    getTemplatePresentation().setIcon(ActionManager.getInstance().getAction(IdeActions.ACTION_COLLAPSE_ALL).getTemplatePresentation().getIcon());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    TreeTableTree tree = editorContext.metadataEditor.mainPanel.getTree().getTree();
    // collapse bottom-up, leaving the first row expanded
    for (int row = tree.getRowCount() - 1; row > 0; row--) {
      // Collapsing row r removes only rows after r, so the smaller indices still to visit keep
      // pointing at the same rows.
      tree.collapseRow(row);
    }
  }
}
