/*
 * Toolbar combo box that switches LOBModel among four fixed filter modes. Each popup entry is a
 * SwitchTo action that sets the mode between startTreeModification and stopTreeModification on the
 * main panel, so the panel can save and restore expansion and selection. The combo text and the
 * check marks follow the model's current mode on each update.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.EmptyIcon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class LOBFilterAction extends ComboBoxAction {
  /**
   * A blank icon the size of the check icon, so unchecked entries line up with the checked one.
   */
  private static Icon EMPTY_ICON = new EmptyIcon(PlatformIcons.CHECK_ICON.getIconWidth(), PlatformIcons.CHECK_ICON.getIconHeight());
  /**
   * Built once in the constructor; these same instances fill every popup and are returned by
   * getFilters.
   */
  private final List<AnAction> myActions;
  private final LOBModel model;
  private final EditorContext context;

  public LOBFilterAction(LOBModel model, EditorContext context) {
    this.model = model;
    this.context = context;
    myActions = new ArrayList<>();
    myActions.add(new SwitchTo(LOBModel.FilterMode.SHOW_ALL));
    myActions.add(new SwitchTo(LOBModel.FilterMode.HIDE_PARENTS));
    myActions.add(new SwitchTo(LOBModel.FilterMode.HIDE_CATEGORIES));
    myActions.add(new SwitchTo(LOBModel.FilterMode.HIDE_PARENTS_CATEGORIES));
    getTemplatePresentation().setIcon(MetadataIcons.FILTER);
  }

  @Override
  public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) {
    super.beforeActionPerformedUpdate(e);
  }

  @NotNull
  @Override
  protected DefaultActionGroup createPopupActionGroup(JComponent button) {
    final DefaultActionGroup group = new DefaultActionGroup();
    // The group is rebuilt on each popup from the same action list.
    group.addAll(myActions);
    return group;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    // The combo shows the label of the mode currently set on the model.
    e.getPresentation().setText(model.getFilterMode().label);
  }

  public List<AnAction> getFilters() {
    return myActions;
  }

  abstract class SwitchAction extends AnAction {

    public SwitchAction(String label) {
      super(label);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      // disable selection listener & remember expansion
      try {
        // Because this call is inside the try, stopTreeModification still runs if it or doAction
        // throws.
        context.metadataEditor.mainPanel.startTreeModification();
        doAction();
      } finally {
        // restore expansion and selection, then reenable the selection listener
        context.metadataEditor.mainPanel.stopTreeModification();
      }
    }

    protected abstract void doAction();
  }

  class SwitchTo extends SwitchAction {
    private final LOBModel.FilterMode filterMode;

    public SwitchTo(LOBModel.FilterMode filterMode) {

      super(filterMode.label);
      this.filterMode = filterMode;
      getTemplatePresentation().setIcon(EMPTY_ICON);
    }

    @Override
    protected void doAction() {
      model.setFilterMode(filterMode);
    }

    @Override
    public void update(AnActionEvent e) {
      // Only the entry matching the model's current mode gets the check icon.
      e.getPresentation().setIcon(filterMode.equals(model.getFilterMode()) ? PlatformIcons.CHECK_ICON : EMPTY_ICON);
    }
  }
}
