// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;

public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
  private final AnnotationSession myAnnotationSession;
  private final boolean myBatchMode;

  public AnnotationHolderImpl(AnnotationSession session) {
    this(session, false);
  }

  public AnnotationHolderImpl(AnnotationSession session, boolean batchMode) {
    myAnnotationSession = session;
    myBatchMode = batchMode;
  }

  private Annotation create(TextRange range, HighlightSeverity severity, String message) {
    // The tooltip is the bare message here; the platform's holder sets an escaped, HTML-wrapped
    // copy of it.
    Annotation annotation = new Annotation(range.getStartOffset(), range.getEndOffset(), severity, message, message);
    add(annotation);
    return annotation;
  }

  @Override
  public Annotation createErrorAnnotation(PsiElement elt, String message) {
    return create(elt.getTextRange(), HighlightSeverity.ERROR, message);
  }

  @Override
  public Annotation createErrorAnnotation(TextRange range, String message) {
    return create(range, HighlightSeverity.ERROR, message);
  }

  @Override
  public Annotation createWarningAnnotation(PsiElement elt, String message) {
    return create(elt.getTextRange(), HighlightSeverity.WARNING, message);
  }

  @Override
  public Annotation createWarningAnnotation(TextRange range, String message) {
    return create(range, HighlightSeverity.WARNING, message);
  }

  @Override
  public Annotation createWeakWarningAnnotation(PsiElement elt, String message) {
    return create(elt.getTextRange(), HighlightSeverity.WEAK_WARNING, message);
  }

  @Override
  public Annotation createInfoAnnotation(PsiElement elt, String message) {
    return create(elt.getTextRange(), HighlightSeverity.INFORMATION, message);
  }

  @Override
  public Annotation createInfoAnnotation(TextRange range, String message) {
    return create(range, HighlightSeverity.INFORMATION, message);
  }

  @Override
  public AnnotationSession getCurrentAnnotationSession() {
    return myAnnotationSession;
  }

  @Override
  public boolean isBatchMode() {
    return myBatchMode;
  }

  public boolean hasAnnotations() {
    return !isEmpty();
  }
}
