// Stand-in for the IDE platform's plain text editor provider (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

public class PsiAwareTextEditorProvider extends TextEditorProvider {
  public static PsiAwareTextEditorProvider getInstance() {
    return (PsiAwareTextEditorProvider) TextEditorProvider.getInstance();
  }
}
