/*
 * Connects the typelist schema to the generic metadata editor. It builds a tag tree model from the
 * editor context's module, file and schema, a typelist main panel, and a tab whose label comes
 * from the typelist bundle. The add menu gets three more actions, one for adding categories and
 * one each for including into and excluding from a filter, all bound to the same editor context.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.typelist.actions.AddCategoriesAction;
import com.elnovio.studio.metadata.typelist.actions.ExcludeFromFilterAction;
import com.elnovio.studio.metadata.typelist.actions.IncludeIntoFilterAction;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TypelistEditor extends MetadataEditor {

  public TypelistEditor(Project project, VirtualFile virtualFile) {
    super(project, virtualFile);
  }

  @Override
  protected Schema getSchema(Project project) {
    return CommonSchemas.getTypelistSchema(project);
  }

  @Override
  public TagsTreeModel createTagsTreeModel() {
    return new TypelistTagsTreeModel(context.getModule(), context.new XmlFileSupplier(), context.schema);
  }

  @Override
  @NotNull
  public String getName() {
    return TypelistBundle.message("Typelist.Editor.Tab.Name");
  }

  @Override
  public MainPanel createMainPanel() {
    return new TypelistMainPanel(context);
  }

  @Override
  public void contributeExtraAddActions(List<AnAction> addActions) {
    addActions.add(new Separator());
    addActions.add(new AddCategoriesAction(context));
    addActions.add(new IncludeIntoFilterAction(context));
    addActions.add(new ExcludeFromFilterAction(context));
  }
}
