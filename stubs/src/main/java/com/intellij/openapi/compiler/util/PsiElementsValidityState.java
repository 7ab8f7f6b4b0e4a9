// Stand-in for the IDE platform's PsiElementsValidityState (not the real platform).
package com.intellij.openapi.compiler.util;

public class PsiElementsValidityState {
}
