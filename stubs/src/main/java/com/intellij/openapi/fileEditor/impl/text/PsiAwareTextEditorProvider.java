// Stand-in for the IDE platform's PsiAwareTextEditorProvider (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

public class PsiAwareTextEditorProvider {
}
