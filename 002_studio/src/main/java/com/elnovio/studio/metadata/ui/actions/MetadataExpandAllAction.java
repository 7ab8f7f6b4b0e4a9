/*
 * Expands the metadata editor's structure tree from a toolbar action, with the work wrapped
 * between the main panel's start and stop tree-modification calls. The static expander opens the
 * root, then sweeps the visible rows and skips parents nodes, until the row count stops changing
 * or three passes are done.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.lob.LOBNode;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * Action for expanding the structure tree.
 */
public class MetadataExpandAllAction extends AnAction {

  protected final EditorContext editorContext;

  public MetadataExpandAllAction(EditorContext editorContext) {
    this.editorContext = editorContext;
    // Reuses the icon of the platform's registered ExpandAll action.
    getTemplatePresentation().setIcon(ActionManager.getInstance().getAction("ExpandAll").getTemplatePresentation().getIcon());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The finally block makes stopTreeModification run even if expansion throws.
    try {
      editorContext.metadataEditor.mainPanel.startTreeModification();
      expandAll(editorContext.metadataEditor.mainPanel.getTree().getTree());
    } finally {
      editorContext.metadataEditor.mainPanel.stopTreeModification();
    }
  }

  /**
   * Expands a tree in a limited number of passes, leaving parents nodes collapsed.
   */
  public static void expandAll(@NotNull JTree tree) {
    tree.expandPath(new TreePath(tree.getModel().getRoot()));

    int rowCount = 0;
    int iteration = 0;
    final int maxIterations = 3; // at most 3 passes over the tree rows
    // The old count is compared with the fresh one before it is stored, so the loop ends when a
    // pass adds no rows; e.g. counts 0, 5, 12, 12 stop after two passes.
    while (rowCount != (rowCount = tree.getRowCount()) && iteration++ < maxIterations) {
      // Going from the last row upward keeps unvisited row indexes valid, because expanding row i
      // only inserts rows below it.
      for (int i = rowCount - 1; i >= 0; i--) {
        TreePath pathForRow = tree.getPathForRow(i);
        if (pathForRow == null || !(pathForRow.getLastPathComponent() instanceof LOBNode.ParentsNode)) {
          tree.expandRow(i);
        }
      }
    }
  }

}
