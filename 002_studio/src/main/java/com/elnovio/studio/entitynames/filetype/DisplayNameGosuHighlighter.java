package com.elnovio.studio.entitynames.filetype;

import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.GosuPsiAssignmentExpression;

/**
 * A display name is an expression computing text from the entity's columns; it must not assign
 * to anything.
 */
public class DisplayNameGosuHighlighter extends ProgramHighlighter {
  @Override
  protected String check(PsiElement element) {
    return element instanceof GosuPsiAssignmentExpression ? EntityNamesBundle.message("displayName.assignment", element.getText()) : null;
  }

  @Override
  public HighlightVisitor clone() {
    return new DisplayNameGosuHighlighter();
  }
}
