// Stand-in for the IDE platform's plain text file PSI (not the real platform).
package com.intellij.psi.impl.source;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.impl.PsiElementBase;

public class PsiPlainTextFileImpl extends PsiFileImpl implements PsiPlainTextFile {
  public PsiPlainTextFileImpl(FileViewProvider provider) {
    super(provider);
    PsiElementBase t = new PsiElementBase(provider.getContents().toString()) { };
    t.parent = this;
    kids.add(t);
  }
}
