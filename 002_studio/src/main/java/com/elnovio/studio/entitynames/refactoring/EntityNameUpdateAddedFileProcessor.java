/*
 * When a file that EntityNameUtil accepts as an entity-name file is added, reads its entity name
 * from the XML and passes that name back to EntityNameUtil.changeEntity for the same file.
 */
package com.elnovio.studio.entitynames.refactoring;

import com.elnovio.studio.entitynames.EntityNameUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class EntityNameUpdateAddedFileProcessor extends UpdateAddedFileProcessor {

  @Override
  public boolean canProcessElement(PsiFile file) {
    return EntityNameUtil.isEntityNameFile(file);
  }

  @Override
  public void update(final PsiFile psiFile, @Nullable final PsiFile originalElement) throws IncorrectOperationException {
    // The cast assumes that every file accepted by canProcessElement is an XmlFile.
    XmlFile xmlFile = (XmlFile) psiFile;
    String entityName = EntityNameUtil.getEntityName(xmlFile);

    EntityNameUtil.changeEntity(xmlFile, entityName);
  }

}
