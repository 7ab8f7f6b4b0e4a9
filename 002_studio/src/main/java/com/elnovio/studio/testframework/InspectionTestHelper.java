/*
 * Runs one local inspection tool over a file for tests. inspect drives the tool's element visitor
 * over every PSI element through the recursive visit, then asks for file-level problems through
 * checkFile. Both result sets are filed under one anonymous RefEntity named after the file.
 */
package com.elnovio.studio.testframework;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.util.SynchronizedBidiMultiMap;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

/**
 * Runs one local inspection over every element of a file and collects its problems under the
 * file.
 */
public class InspectionTestHelper {
  private final PsiFile myFile;
  private final LocalInspectionTool myTool;

  public InspectionTestHelper(PsiFile file, LocalInspectionTool tool) {
    myFile = file;
    myTool = tool;
  }

  public SynchronizedBidiMultiMap<RefEntity, CommonProblemDescriptor> inspect() {
    SynchronizedBidiMultiMap<RefEntity, CommonProblemDescriptor> problems = new SynchronizedBidiMultiMap<>();
    // A null file gives an empty map instead of failing.
    if (myFile == null) {
      return problems;
    }
    InspectionManager manager = InspectionManager.getInstance(myFile.getProject());
    // The holder and the visitor are both built with isOnTheFly false, as in a batch run.
    ProblemsHolder holder = new ProblemsHolder(manager, myFile, false);
    visit(myFile, myTool.buildVisitor(holder, false));
    ProblemDescriptor[] fileProblems = myTool.checkFile(myFile, manager, false);
    RefEntity fileEntity = new RefEntity() {
      public String getName() {
        return myFile.getName();
      }
    };
    for (ProblemDescriptor descriptor : holder.getResults()) {
      problems.put(fileEntity, descriptor);
    }
    // checkFile may return null, which means there are no file-level problems.
    if (fileProblems != null) {
      for (ProblemDescriptor descriptor : fileProblems) {
        problems.put(fileEntity, descriptor);
      }
    }
    return problems;
  }

  /**
   * Walks the tree depth-first, visiting each parent before its children, so every element in it
   * reaches the visitor once.
   */
  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) {
      visit(child, visitor);
    }
  }
}
