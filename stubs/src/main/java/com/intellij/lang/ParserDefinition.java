// Stand-in for the IDE platform's parser definition of a language (not the real platform).
package com.intellij.lang;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

public interface ParserDefinition {
  PsiFile createFile(FileViewProvider viewProvider);
}
