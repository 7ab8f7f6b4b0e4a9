/*
 * Toolbar combo box that switches the tags tree model between showing all tags and showing only
 * this file's tags. Its popup holds two fixed SwitchAction entries, and each sets the model's
 * showAll flag between the main panel's start and stop tree modification calls. update shows the
 * active mode as the button text, and each entry marks itself with a check icon while its mode is
 * active.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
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

public class FilterAction extends ComboBoxAction {

  /**
   * A blank icon the same size as the check icon, so both entries keep their labels aligned
   * whether checked or not.
   */
  private static Icon EMPTY_ICON = new EmptyIcon(PlatformIcons.CHECK_ICON.getIconWidth(), PlatformIcons.CHECK_ICON.getIconHeight());

  public FilterAction(TagsTreeModel model, EditorContext context) {
    this.model = model;
    this.context = context;
    myActions = new ArrayList<>();
    myActions.add(new SwitchToAll());
    myActions.add(new SwitchToFile());
    getTemplatePresentation().setIcon(MetadataIcons.FILTER);
  }

  @Override
  public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) {
    super.beforeActionPerformedUpdate(e);
  }

  protected @NotNull DefaultActionGroup createPopupActionGroup(JComponent button) {
    DefaultActionGroup gr = new DefaultActionGroup();
    // A new group is built each time the popup opens, holding the same two action instances.
    gr.addAll(myActions);
    return gr;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    e.getPresentation().setText(
      model.isShowAll() ? StudioBundle.message("Metadata.Filter.ShowAll") : StudioBundle.message("Metadata.Filter.ThisFileOnly")
    );
  }

  public List<AnAction> getFilters() {
    // Returns the same list the popup is built from, not a copy.
    return myActions;
  }

  class SwitchToAll extends SwitchAction {
    public SwitchToAll() {
      super(StudioBundle.message("Metadata.Filter.ShowAll"));
      getTemplatePresentation().setIcon(EMPTY_ICON);
    }

    @Override
    protected void doAction() {
      model.setShowAll(true);
    }

    @Override
    public void update(AnActionEvent e) {
      // Only the icon changes here; the text stays as set in the constructor.
      e.getPresentation().setIcon(model.isShowAll() ? PlatformIcons.CHECK_ICON : EMPTY_ICON);
    }
  }

  class SwitchToFile extends SwitchAction {
    public SwitchToFile() {
      super(StudioBundle.message("Metadata.Filter.ThisFileOnly"));
      getTemplatePresentation().setIcon(EMPTY_ICON);
    }

    @Override
    protected void doAction() {
      model.setShowAll(false);
    }

    @Override
    public void update(AnActionEvent e) {
      e.getPresentation().setIcon(!model.isShowAll() ? PlatformIcons.CHECK_ICON : EMPTY_ICON);
    }
  }

  abstract class SwitchAction extends AnAction {

    public SwitchAction(String label) {
      super(label);
    }

    protected abstract void doAction();

    @Override
    public void actionPerformed(AnActionEvent e) {
      try {
        // stopTreeModification sits in finally, so the modification is closed even when doAction
        // throws.
        context.metadataEditor.mainPanel.startTreeModification();
        doAction();
      } finally {
        context.metadataEditor.mainPanel.stopTreeModification();
      }
    }

  }

  private final List<AnAction> myActions;
  private final TagsTreeModel model;
  private final EditorContext context;
}
