// Stand-in for the IDE platform's PSI exceptions (not the real platform).
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
  public PsiInvalidElementAccessException(PsiElement element) { this(element, null, null); }
  public PsiInvalidElementAccessException(PsiElement element, String message) { this(element, message, null); }
  public PsiInvalidElementAccessException(PsiElement element, String message, Throwable cause) { super(message, cause); }
}
