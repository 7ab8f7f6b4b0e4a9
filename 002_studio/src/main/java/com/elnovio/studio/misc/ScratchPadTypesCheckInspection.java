/*
 * Flags Gosu types whose qualified name begins with "entity." or "typekey.", but only inside
 * scratchpad files. The session-aware buildVisitor returns an empty visitor for any other file,
 * and otherwise a Visitor that reports into the shared ProblemsHolder. Each visit method gets
 * either a type or a resolved class name from a type element, local variable, field initializer or
 * reference expression. It passes that to one of the two checkType overloads. The string overload
 * checks again that the element's own file is a scratchpad before it registers a problem.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.actions.GosuScratchpadAction;
import gw.gosu.ij.codeInspection.GosuBaseLocalInspectionTool;
import gw.gosu.ij.psi.GosuElementVisitor;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiLocalVariable;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.GosuPsiTypeElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ScratchPadTypesCheckInspection extends GosuBaseLocalInspectionTool {
  @Nls
  @NotNull
  public String getDisplayName() {
    return StudioInspectionID.ScratchPadTypesCheckInspection + StudioBundle.message("inspection.ScratchPadTypesCheck.name");
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    // The file test runs once per session here, while the two-argument overload builds a Visitor
    // with no such test, so direct callers rely on the per-element file check in checkType.
    final PsiElementVisitor psiElementVisitor =
      GosuScratchpadAction.isScratcpadFile(session.getFile()) ? buildVisitor(holder, isOnTheFly) : GosuElementVisitor.EMPTY_VISITOR;
    return psiElementVisitor;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new Visitor(holder);
  }

  class Visitor extends GosuElementVisitor {
    final ProblemsHolder holder;

    Visitor(final ProblemsHolder holder) {
      this.holder = holder;
    }

    private void checkType(final GosuPsiType type, final PsiElement psi) {
      // Elements with no source text cannot carry a visible marker, so they are skipped before any
      // type lookup.
      if (psi.getTextRange().isEmpty()) {
        return;
      }
      if (type == null || GosuPsiType.NULL.equals(type)) {
        return;
      }
      checkType(type.getCanonicalText(), psi);
    }

    private void checkType(final String qualifiedName, final PsiElement psi) {
      final PsiFile containingFile = psi.getContainingFile();
      if (containingFile == null || !GosuScratchpadAction.isScratcpadFile(containingFile)) {
        return;
      }
      // Only the prefix is checked: for example "entity.Foo" and "typekey.Bar" are reported, while
      // "gw.entity.Foo" is not.
      if (qualifiedName.startsWith("entity.") || qualifiedName.startsWith("typekey.")) {
        holder.registerProblem(psi, StudioBundle.message("inspection.ScratchPadTypesCheck.problemInfo"));
      }
    }

    public void visitTypeElement(final GosuPsiTypeElement psi) {
      checkType(psi.getType(), psi);
    }

    public void visitLocalVariable(final GosuPsiLocalVariable psi) {
      if (psi == null) {
        return;
      }
      checkType(psi.getType(), psi);
    }

    @Override
    public void visitField(final GosuPsiField psi) {
      if (psi == null) {
        return;
      }
      final GosuPsiTypeElement typeElement = psi.getTypeElement();
      final TextRange typeElementRange = typeElement.getTextRange();
      final GosuPsiExpression initializer = psi.getInitializer();
      // a field without a written type is reported at its initializer
      if (typeElementRange != null && typeElementRange.isEmpty() && initializer != null) {
        checkType(psi.getType(), initializer);
      }
    }

    public void visitReferenceExpression(final GosuPsiReferenceExpression psi) {
      // Resolution may give null or a non-class element, and neither passes the instanceof test,
      // so only references that resolve to classes are checked.
      final PsiElement resolve = psi.resolve();
      if (resolve instanceof GosuPsiClass) {
        checkType(((GosuPsiClass)resolve).getQualifiedName(), psi);
      }
    }
  }
}
