// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final String myDescriptionTemplate;
  private final QuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;
  private final boolean myAfterEndOfLine;

  public ProblemDescriptorBase(PsiElement startElement, PsiElement endElement, String descriptionTemplate, LocalQuickFix[] fixes,
                               ProblemHighlightType highlightType, boolean isAfterEndOfLine) {
    myStartElement = startElement;
    myEndElement = endElement;
    myDescriptionTemplate = descriptionTemplate;
    myFixes = fixes == null ? new QuickFix[0] : fixes;
    myHighlightType = highlightType;
    myAfterEndOfLine = isAfterEndOfLine;
  }

  /**
   * Always gives the start element here, while the platform's descriptor gives the common parent
   * of the start and end elements when they differ.
   */
  @Override
  public PsiElement getPsiElement() {
    return myStartElement;
  }

  @Override
  public PsiElement getStartElement() {
    return myStartElement;
  }

  @Override
  public PsiElement getEndElement() {
    return myEndElement;
  }

  @Override
  public int getLineNumber() {
    PsiFile file = myStartElement.getContainingFile();
    Document document = file == null ? null : PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
    return document == null ? 0 : document.getLineNumber(myStartElement.getTextRange().getStartOffset());
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @Override
  public boolean isAfterEndOfLine() {
    return myAfterEndOfLine;
  }

  @Override
  public String getDescriptionTemplate() {
    return myDescriptionTemplate;
  }

  @Override
  public QuickFix[] getFixes() {
    return myFixes;
  }

  @Override
  public String toString() {
    return myDescriptionTemplate;
  }
}
