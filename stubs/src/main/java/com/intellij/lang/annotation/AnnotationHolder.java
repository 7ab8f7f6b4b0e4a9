// Stand-in for the IDE platform's annotations (not the real platform).
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/**
 * Lacks the platform's newAnnotation builder and its weak-warning overload that takes a text
 * range.
 */
public interface AnnotationHolder {
  Annotation createErrorAnnotation(PsiElement elt, String message);
  Annotation createErrorAnnotation(TextRange range, String message);
  Annotation createWarningAnnotation(PsiElement elt, String message);
  Annotation createWarningAnnotation(TextRange range, String message);
  Annotation createWeakWarningAnnotation(PsiElement elt, String message);
  Annotation createInfoAnnotation(PsiElement elt, String message);
  Annotation createInfoAnnotation(TextRange range, String message);
  AnnotationSession getCurrentAnnotationSession();
  boolean isBatchMode();
}
