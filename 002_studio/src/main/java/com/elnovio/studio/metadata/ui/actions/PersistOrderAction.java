/*
 * A toggle that switches the tags tree model between alphabetical order (selected) and persisted
 * order (not selected).
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

public class PersistOrderAction extends ToggleAction {

  private final TagsTreeModel model;

  public PersistOrderAction(TagsTreeModel model) {
    super(StudioBundle.message("Metadata.Action.PersistOrder"), null, MetadataIcons.PERMANENTSORTING);
    this.model = model;
  }

  @Override
  public boolean isSelected(AnActionEvent e) {
    return !TagsTreeModel.Order.PERSIST.equals(model.getOrder());
  }

  /**
   * The empty body replaces the superclass update, so this method changes nothing.
   */
  @Override
  public void update(AnActionEvent e) {
  }

  @Override
  public void setSelected(AnActionEvent e, boolean state) {
    model.setOrder(state ? TagsTreeModel.Order.ALPHABETICAL : TagsTreeModel.Order.PERSIST);
  }
}
