// Stand-in for the application platform's base of metadata tree edit actions (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * An edit of the selected tree nodes. runAction queues insertions and removals on the undoable
 * action, and performPreparedActions applies them, undoably.
 */
public abstract class AbstractTreeAction extends AnAction {
  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;
  private TreeUndoableAction myUndoableAction;

  protected AbstractTreeAction(String text, String description, Icon icon, JTree tree, TreeTable treeTable,
                               ActionPredicate editPredicate, Document document) {
    super(text, description, icon);
    myTree = tree;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
    myDocument = document;
  }

  public void update(AnActionEvent e) {
    updateImpl(e);
  }

  public void updateImpl(AnActionEvent e) {
  }

  /** Runs only when the action's update enables it on the current selection, also when called without a menu (a cut's removal). */
  public void actionPerformed(AnActionEvent e) {
    if (myEditPredicate != null && !myEditPredicate.accept()) return;
    Presentation presentation = getTemplatePresentation().clone();
    updateImpl(AnActionEvent.createFromDataContext("", presentation, DataManager.getInstance().getDataContext(myTree)));
    if (!presentation.isEnabled()) return;
    myUndoableAction = createUndoableAction();
    myUndoableAction.setOldSelection(TreeActionUtil.fromTreePaths(myTree.getSelectionPaths()));
    runAction(e);
  }

  protected abstract void runAction(AnActionEvent e);

  protected String getCommandName() {
    return getTemplatePresentation().getText();
  }

  protected TreeUndoableAction createUndoableAction() {
    return new TreeUndoableAction(myTree, myDocument);
  }

  public TreeUndoableAction getUndoableAction() {
    return myUndoableAction;
  }

  public List<PLXMLTreeNode> getSelectedTreeNodes() {
    return TreeActionUtil.getSelectedTreeNodes(myTree);
  }

  protected void prepareInsertAction(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore) {
    myUndoableAction.addInsert(node, parent, insertBefore);
  }

  protected void prepareRemoveAction(PLXMLNode node) {
    myUndoableAction.addRemove(node);
  }

  /** Applies the queued edits in a command of the tree table's project, whose undo manager gets them as one undoable action. */
  protected void performPreparedActions() {
    Project project = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(myTreeTable));
    CommandProcessor.getInstance().executeCommand(project, () -> {
      try {
        myUndoableAction.redo();
      } catch (UnexpectedUndoException e) {
        throw new RuntimeException(e);
      }
      UndoManager.getInstance(project).undoableActionPerformed(myUndoableAction);
    }, getCommandName(), null);
  }
}
