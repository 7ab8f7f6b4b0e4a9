/*
 * Editor tab for the outgoing categories of a typelist file. It validates against the typelist
 * schema, builds an OutgoingCategoriesModel that reads the XML through the editor context's file
 * supplier, and shows the result in a CategoriesMainPanel.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class TypelistOutgoingEditor extends MetadataEditor {
  public TypelistOutgoingEditor(Project project, VirtualFile file) {
    super(project, file);
  }

  @Override
  protected Schema getSchema(Project project) {
    return CommonSchemas.getTypelistSchema(project);
  }

  @NotNull
  @Override
  public String getName() {
    // The tab title is a localized string looked up by key in TypelistBundle.
    return TypelistBundle.message("OutgoingCategories.Editor.Tab.Name");
  }

  @Override
  public EditorTableModel createTagsTreeModel() {
    // An inner-class instance bound to this editor's context, so the model reads the XML file that
    // belongs to this editor.
    return new OutgoingCategoriesModel(context.new XmlFileSupplier());
  }

  @Override
  public MainPanel createMainPanel() {
    return new CategoriesMainPanel(context);
  }
}
