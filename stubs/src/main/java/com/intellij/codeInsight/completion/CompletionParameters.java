// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myCompletionType;
  private final int myOffset;
  private final Editor myEditor;

  public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset, Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myCompletionType = completionType;
    myOffset = offset;
    myEditor = editor;
  }

  /**
   * Returns the given element; the platform's comes from a file copy holding a dummy identifier.
   */
  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public CompletionType getCompletionType() {
    return myCompletionType;
  }

  public int getOffset() {
    return myOffset;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
