/*
 * Shows an entity file's XML tags as a three-column tree table, ordered by the entity schema
 * order. It also tells the base model which other files of the same entity to consult: the
 * entity's source files minus the open one, sorted by extension, with extensions dropped according
 * to the open file's extension.
 */
package com.elnovio.studio.metadata.entity;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EntityTagsTreeModel extends TagsTreeModel {
  public EntityTagsTreeModel(Supplier<XmlFile> xmlFileSupplier, Schema schema) {
    super(xmlFileSupplier, schema, CommonSchemas.ENTITY_SCHEMA_ORDER);
  }

  @Override
  protected Set<String> getIrrelevantExtensions(String fromExt) {
    // For example, viewing an eti file ignores eix and etx files, viewing an eix file ignores only
    // etx files, and any other extension ignores nothing.
    switch (fromExt) {
      case EntityFileType.EXT_ETI:
        return ImmutableSet.of(EntityFileType.EXT_EIX, EntityFileType.EXT_ETX);
      case EntityFileType.EXT_EIX:
        return ImmutableSet.of(EntityFileType.EXT_ETX);
      default:
        return Collections.emptySet();
    }
  }

  @Override
  protected List<VirtualFile> getSourceFiles(Project project, VirtualFile myFile) {
    String entityName = MDUtil.getEntityNameByFileName(myFile);
    List<VirtualFile> sourceFiles = new ArrayList<>(MDUtil.getEntitySourceFiles(project, entityName));
    // The open file is removed so it is not listed as its own source.
    sourceFiles.remove(myFile);
    MDUtil.sortEntitiesByExt(sourceFiles);
    return sourceFiles;
  }

  @Override
  public int getColumnCount() {
    return 3;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0: return EntityBundle.message("Entity.Element");
      case 1: return EntityBundle.message("Entity.Tree.PrimaryValue");
      case 2: return EntityBundle.message("Entity.Tree.SecondaryValue");
    }
    return "";
  }

  @Override
  public Object getValueAt(Object node, int column) {
    // The node is checked for invalidated PSI before any column reads it.
    checkForInvalidatedPsi(node);

    switch (column) {
      case 0: return getValueOfXmlTag(node);
      // Columns 1 and 2 show the tag's first and second attribute values, and any column other
      // than 0 to 2 gives an empty string.
      case 1: return getAttrValue(node, 0);
      case 2: return getAttrValue(node, 1);
    }
    return "";
  }
}
