/*
 * Decides whether a scratchpad file needs a warning by running the inspection's visitor over every
 * element of the file and collecting problems in a fresh ProblemsHolder. It returns the localized
 * warning when at least one problem was recorded, and null otherwise.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.StudioBundle;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.actions.GosuScratchpadAction;
import gw.gosu.ij.psi.GosuRecursiveElementVisitor;

public class ScratchpadWarningProvider implements GosuScratchpadAction.WarningProvider {

  public String getWarning(final PsiFile psiFile) {
    final Project project = psiFile.getProject();
    final InspectionManagerEx inspectionManager = (InspectionManagerEx)InspectionManager.getInstance(project);
    final ProblemsHolder problemsHolder = new ProblemsHolder(inspectionManager, psiFile, true);
    final PsiElementVisitor scratchPadInspectionVisitor =
       new ScratchPadTypesCheckInspection().buildVisitor(problemsHolder, true);
    new GosuRecursiveElementVisitor() {
      @Override
      public void visitElement(final PsiElement element) {
        element.accept(scratchPadInspectionVisitor);
        // Calling super keeps the recursion going into child elements; without it only the file
        // root would be inspected.
        super.visitElement(element);
      }
    }.visitFile(psiFile);
    return problemsHolder.getResults().isEmpty() ? null : StudioBundle.message("inspection.ScratchPadTypesCheck.actionWarning");
  }
}
