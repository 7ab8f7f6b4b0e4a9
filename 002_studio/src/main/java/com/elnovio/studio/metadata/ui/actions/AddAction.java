/*
 * Combo-box toolbar button that adds child tags to the node selected in the tree. Its popup lists
 * the contributed add actions that are currently visible and enabled. The side button runs a
 * default action: the one stored by setDefaultAction, or else the first enabled AddTagAction for
 * the selection. update keeps the button text and side-button state in step with that default, and
 * building the popup widens the button to fit the longest label.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class AddAction extends SideButtonComboBoxAction {

  public AddAction(TreeTable treeTable, EditorContext context) {
    super(false);
    this.context = context;
    this.treeTable = treeTable;
  }

  public DefaultActionGroup getPopupActionGroup(AnActionEvent e) {
    DefaultActionGroup result = new DefaultActionGroup();

    final JTree myTree = treeTable.getTree();
    TreePath selectionPath = myTree.getSelectionPath();

    if (selectionPath != null) {
      Collection<AnAction> addActions = context.addActionContributor.getAddActions(selectionPath, context, -1);
      List<String> texts = new ArrayList<>();
      for (AnAction addAction : addActions) {
        // Each candidate is updated with an event that copies the caller's input, context, place
        // and modifiers but carries the candidate's own template presentation, so its visibility
        // and enabled state are read back from there.
        AnActionEvent ae = new AnActionEvent(
          e.getInputEvent(), e.getDataContext(), e.getPlace(),
          addAction.getTemplatePresentation(),
          e.getActionManager(), e.getModifiers());
        addAction.update(ae);
        Presentation presentation = ae.getPresentation();
        if (presentation.isVisible() && presentation.isEnabled() &&
            (!(addAction instanceof AddTagAction) || ((AddTagAction) addAction).isEnabled())) {
          result.add(addAction);
          texts.add(addAction.getTemplatePresentation().getText());
        }
      }
      int maxWidth = calculateButtonMaxWidth(texts);
      // The fixed width only grows: a later, shorter set of labels keeps the earlier, wider value.
      if (maxWidth > getButtonFixedWidth()) {
        setButtonFixedWidth(maxWidth, e);
      }
    }
    return result;
  }

  @Override
  protected ComboBoxButton createComboBoxButton(Presentation presentation) {
    presentation.setIcon(MetadataIcons.ADD2);
    return super.createComboBoxButton(presentation);
  }

  protected @NotNull DefaultActionGroup createPopupActionGroup(JComponent button) {
    // There is no input event, the place is empty and the modifiers are zero; only the button's
    // data context carries real data here.
    DataContext dataContext = DataManager.getInstance().getDataContext(button);
    // create the popup group
    DefaultActionGroup popupActionGroup = getPopupActionGroup(
      new AnActionEvent(
        null, dataContext, "",
        getTemplatePresentation(), ActionManager.getInstance(), 0));
    return popupActionGroup;
  }

  @Override
  public void sideActionPerformed(AnActionEvent e) {
    final AnAction defaultAction = getDefaultAction();
    if (defaultAction != null) {
      defaultAction.actionPerformed(e);
    }
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    // Without a default, the text set by super.update stays and the side button is disabled.
    final AnAction defaultAction = getDefaultAction();
    if (defaultAction != null) {
      e.getPresentation().setText(defaultAction.getTemplatePresentation().getText());
      setSideActionEnabled(true);
    } else {
      setSideActionEnabled(false);
    }
  }

  public AnAction getDefaultAction() {
    AnAction defaultAction = this.defaultAction;
    // A stored AddTagAction that has become disabled, for example because its parent tag is no
    // longer valid, is replaced by a freshly computed one. The result is not stored, so this
    // lookup repeats on every call.
    if (defaultAction == null ||
        (defaultAction instanceof AddTagAction && !(((AddTagAction) defaultAction).isEnabled()))) {
      Collection<AnAction> actions = Collections.emptySet();
      final JTree myTree = treeTable.getTree();
      TreePath selectionPath = myTree.getSelectionPath();
      if (selectionPath != null) {
        actions = context.addActionContributor.getAddActions(selectionPath, context, -1);
      }
      // Yields null when nothing is selected or no contributed AddTagAction is enabled;
      // contributions of other types are never picked as the default.
      defaultAction = Iterables.getFirst(
        Iterables.filter(
          Iterables.filter(actions, AddTagAction.class),
          tag -> tag.isEnabled()
        ),
        null
      );
    }
    return defaultAction;
  }

  public void setDefaultAction(AnAction defaultAction) {
    this.defaultAction = defaultAction;
  }

  @Override
  protected Font getFont() {
    // Ties the button's font to the tree's font.
    return treeTable.getTree().getFont();
  }

  protected final TreeTable treeTable;

  private AnAction defaultAction;

  private EditorContext context;

}
