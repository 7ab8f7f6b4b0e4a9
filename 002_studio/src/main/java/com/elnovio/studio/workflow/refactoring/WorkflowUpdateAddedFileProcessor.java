/*
 * Post-processes workflow files added to the project. canProcessElement admits only files that
 * WorkflowUtil.isWorkflowFile accepts. update then reads the file's entity name and version and
 * writes them back through WorkflowUtil.changeEntityAndVersion.
 */
package com.elnovio.studio.workflow.refactoring;

import com.elnovio.studio.workflow.WorkflowUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class WorkflowUpdateAddedFileProcessor extends UpdateAddedFileProcessor {
  @Override
  public boolean canProcessElement(PsiFile psiFile) {
    return WorkflowUtil.isWorkflowFile(psiFile);
  }

  @Override
  public void update(PsiFile psiFile, @Nullable PsiFile originalElement) throws IncorrectOperationException {
    // The cast assumes update is reached only for files that canProcessElement accepted, and that
    // these are XmlFile instances.
    XmlFile xmlFile = (XmlFile) psiFile;

    String entityName = WorkflowUtil.getEntityName(xmlFile);
    String version = WorkflowUtil.getVersion(xmlFile);
    // Rewrite the entity and version of the added workflow file
    WorkflowUtil.changeEntityAndVersion(xmlFile, entityName, version);
  }
}
