/*
 * Popup action group whose children are recomputed on every getChildren call from the current tree
 * selection. They are the contributor's add actions, minus any AddTagAction that reports itself
 * disabled.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddActionGroup extends ActionGroup {

  public AddActionGroup(TreeTable treeTable, EditorContext context) {
    super(StudioBundle.message("Action.AddNew"), null, MetadataIcons.ADD2);
    myTreeTable = treeTable;
    this.context = context;
    // setPopup(true) makes the group open as a submenu instead of placing its children inline.
    this.setPopup(true);
  }

  public @NotNull AnAction[] getChildren(@Nullable AnActionEvent e) {
    TreePath path = myTreeTable.getTree().getSelectionPath();
    // With no selection the array is empty, so the submenu has no entries.
    if (path == null) {
      return new AnAction[0];
    }
    AnAction[] actions = getAddActions(path, myTreeTable, context).toArray(new AnAction[0]);
    return actions;
  }

  protected Collection<AnAction> getAddActions(TreePath selection, TreeTable treeTable, EditorContext context) {
    // Passes 2 as returnOnlyIfExactly. Actions of other types pass the filter untouched; only
    // AddTagAction instances are checked.
    return context.addActionContributor.getAddActions(selection, context, 2).stream()
      .filter(e -> !(e instanceof AddTagAction) || ((AddTagAction) e).isEnabled())
      .collect(Collectors.toList());
  }

  protected final TreeTable myTreeTable;
  protected final EditorContext context;
}
