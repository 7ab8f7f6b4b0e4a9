/*
 * Opens entity metadata files in the metadata editor by supplying the entity schema and an
 * entity-specific tag tree, while the base editor handles everything else.
 */
package com.elnovio.studio.metadata.entity;

import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EntityEditor extends MetadataEditor {
  public EntityEditor(Project project, VirtualFile file) {
    super(project, file);
  }

  @Override
  protected Schema getSchema(Project project) {
    return CommonSchemas.getEntitySchema(project);
  }

  @Override
  public TagsTreeModel createTagsTreeModel() {
    // The supplier is an inner-class instance bound to this editor's context, so the tree reads
    // the current XML file through that context.
    return new EntityTagsTreeModel(context.new XmlFileSupplier(), context.schema);
  }

  @Override
  @NotNull
  public String getName() {
    return EntityBundle.message("Editor.Tab.Name");
  }
}
