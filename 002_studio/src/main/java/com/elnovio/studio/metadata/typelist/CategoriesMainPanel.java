/*
 * Builds the action groups for the typelist categories editor. A shared group holds the
 * add-categories and remove-tag actions, and the toolbar variant extends it with collapse/expand,
 * navigation and validation, each block split by a separator.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.typelist.actions.AddCategoriesAction;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.TagsTreeTable;
import com.elnovio.studio.metadata.ui.actions.MetadataCollapseAllAction;
import com.elnovio.studio.metadata.ui.actions.MetadataExpandAllAction;
import com.elnovio.studio.metadata.ui.actions.RemoveTagAction;
import com.elnovio.studio.metadata.ui.actions.validation.ValidateAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.treeStructure.treetable.TreeTable;

public class CategoriesMainPanel extends MainPanel {

  public CategoriesMainPanel(EditorContext context) {
    super(context);
  }

  @Override
  protected DefaultActionGroup createActionGroup(TreeTable treeTable, EditorContext context, boolean isToolbar) {
    final DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AddCategoriesAction(context));
    actionGroup.add(new RemoveTagAction(context));
    return actionGroup;
  }

  @Override
  public DefaultActionGroup createToolbarActionGroup(TagsTreeTable treeTable, EditorContext context) {
    // Starts from the shared group, so the toolbar order is add and remove, then collapse and
    // expand, then whatever addNavigation adds, with validation always last.
    final DefaultActionGroup actionGroup = createActionGroup(treeTable, context, true);
    actionGroup.addSeparator();
    actionGroup.add(new MetadataCollapseAllAction(context));
    actionGroup.add(new MetadataExpandAllAction(context));
    actionGroup.addSeparator();
    addNavigation(context, actionGroup);
    actionGroup.add(new ValidateAction(context));
    return actionGroup;
  }
}
