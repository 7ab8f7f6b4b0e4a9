package com.elnovio.studio.pcf.validator;

import com.elnovio.studio.entitynames.filetype.ProgramHighlighter;
import com.elnovio.studio.pcf.PCFBundle;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiReturnStatement;

/**
 * A code block in a page file runs for its effect only; a return statement with a value is not
 * allowed in it, outside the functions it declares.
 */
public class PCFCodeBlockProgramHighlighter extends ProgramHighlighter {
  @Override
  protected String check(PsiElement element) {
    return element instanceof GosuPsiReturnStatement && ((GosuPsiReturnStatement) element).getReturnValue() != null
           && PsiTreeUtil.getParentOfType(element, GosuPsiMethod.class) == null
           ? PCFBundle.message("pcf.codeBlock.returnValue") : null;
  }

  @Override
  public HighlightVisitor clone() {
    return new PCFCodeBlockProgramHighlighter();
  }
}
