// Stand-in for the IDE platform's PsiElementListCellRenderer (not the real platform).
package com.intellij.ide.util;

public class PsiElementListCellRenderer<T> {
}
