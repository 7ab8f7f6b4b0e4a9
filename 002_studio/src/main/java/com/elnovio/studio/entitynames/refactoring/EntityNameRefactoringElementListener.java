package com.elnovio.studio.entitynames.refactoring;

import com.elnovio.studio.entitynames.EntityNameUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;

/**
 * After an entity names file is renamed, its entity follows the new file name. A move keeps it.
 */
public class EntityNameRefactoringElementListener implements RefactoringElementListener {
  public EntityNameRefactoringElementListener(PsiElement element) {
  }

  @Override
  public void elementMoved(PsiElement newElement) {
  }

  @Override
  public void elementRenamed(PsiElement newElement) {
    if (newElement instanceof XmlFile) {
      XmlFile xmlFile = (XmlFile) newElement;
      EntityNameUtil.changeEntity(xmlFile, EntityNameUtil.getEntityName(xmlFile));
    }
  }
}
