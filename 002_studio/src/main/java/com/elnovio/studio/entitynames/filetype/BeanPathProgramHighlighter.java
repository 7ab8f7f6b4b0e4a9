package com.elnovio.studio.entitynames.filetype;

import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.GosuPsiMethodCallExpression;

/**
 * A bean path is a chain of properties from the entity, such as "Contact.Name"; method calls are
 * not allowed in it.
 */
public class BeanPathProgramHighlighter extends ProgramHighlighter {
  @Override
  protected String check(PsiElement element) {
    return element instanceof GosuPsiMethodCallExpression ? EntityNamesBundle.message("beanPath.methodCall", element.getText()) : null;
  }

  @Override
  public HighlightVisitor clone() {
    return new BeanPathProgramHighlighter();
  }
}
