/*
 * A removal action that first deletes the categoryTag of each selected TypecodeRef and then runs
 * the inherited removal. It is disabled whenever LOBUtil.isActionAllowed refuses; otherwise the
 * base class decides.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.RemoveTagAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

import javax.swing.tree.TreePath;

public class LOBRemoveTagAction extends RemoveTagAction {
  public LOBRemoveTagAction(EditorContext context) {
    super(context);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    final TreeTableTree tree = context.metadataEditor.mainPanel.getTree().getTree();
    final TreePath[] selectionPaths = tree.getSelectionPaths();
    if (selectionPaths != null && selectionPaths.length != 0) {
      for (TreePath selectionPath : selectionPaths) {
        Object el = selectionPath.getLastPathComponent();
        // Selected nodes that are not TypecodeRefs, or have no categoryTag, are left entirely to
        // super.doAction.
        if (el instanceof TypecodeRef) {
          TypecodeRef typecodeRef = (TypecodeRef) el;
          if (typecodeRef.categoryTag != null) {
            typecodeRef.categoryTag.delete();
          }
        }
      }
    }
    super.doAction(e);
  }

  @Override
  public void update(AnActionEvent e) {
    if (!LOBUtil.isActionAllowed(context)) {
      e.getPresentation().setEnabled(false);
    } else {
      super.update(e);
    }
  }
}
