/*
 * Quick fix that qualifies an unqualified iterator type reference with its package. It finds the
 * first reference expression under the highlighted element and derives the package name by cutting
 * the short name off the full name. It then sets a reference to that package as the expression's
 * qualifier.
 */
package com.elnovio.studio.pcf.inspection;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.siyeh.ig.InspectionGadgetsFix;

import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.impl.file.GosuPsiPackageImpl;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class UnqualifiedIteratorTypeQuickFix extends InspectionGadgetsFix {

  private final String shortName;
  private final String fqn;

  /**
   * The reference argument is not stored; doFix finds the reference again from the problem
   * descriptor.
   */
  public UnqualifiedIteratorTypeQuickFix(GosuPsiReferenceExpression reference, String name, String FQN) {
    this.shortName = name;
    this.fqn = FQN;
  }

  @Override
  protected void doFix(Project project, ProblemDescriptor descriptor) {
    PsiElement rootElement = descriptor.getPsiElement();
    GosuPsiReferenceExpression expression = PsiTreeUtil.findChildOfType(rootElement, GosuPsiReferenceExpression.class);
    // For example, fqn a.b.Foo with short name Foo gives package a.b. replace removes every
    // occurrence of .Foo, not only the last one.
    GosuPsiPackageImpl psiPackage = new GosuPsiPackageImpl(rootElement.getManager(), fqn.replace("." + shortName, ""));
    GosuPsiElementFactory factory = GosuPsiFacade.SERVICE.getElementFactory(rootElement.getProject());
    expression.setQualifierExpression(factory.createReferenceExpression(psiPackage));
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return "Replace with fully-qualified iterator name";
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return getName();
  }
}
