/*
 * Carries the attribute values of one foreign key. On add, it appends them as a new foreignkey tag
 * under an entity file's root, then notifies the metadata bus about the changed root.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.MDBus;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class ForeignKey {
  public String name;
  public String fkentity;
  public String desc;
  public String nullok;
  public String owner;

  public void add(XmlFile entity) {
    // PSI changes must run inside a write command, which also makes the insertion one undoable
    // step.
    WriteCommandAction.runWriteCommandAction(entity.getProject(), () -> {
      XmlTag rootTag = entity.getRootTag();
      XmlTag fkTag = rootTag.createChildTag("foreignkey", null, null, false);
      Project project = entity.getProject();
      Schema schema = CommonSchemas.getEntitySchema(project);
      // Each value goes through defaultSafeSet with the entity schema; the owner field is stored
      // as archivingOwner.
      MDUtil.defaultSafeSet(schema, fkTag, "archivingOwner", owner);
      MDUtil.defaultSafeSet(schema, fkTag, "desc", desc);
      MDUtil.defaultSafeSet(schema, fkTag, "fkentity", fkentity);
      MDUtil.defaultSafeSet(schema, fkTag, "name", name);
      MDUtil.defaultSafeSet(schema, fkTag, "nullok", nullok);
      fkTag = rootTag.addSubTag(fkTag, false);
      MDBus.get(project).notify(rootTag);
    });
  }
}
