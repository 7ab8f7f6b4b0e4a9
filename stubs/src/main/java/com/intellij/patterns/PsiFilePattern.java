// Stand-in for the IDE platform's element patterns (not the real platform).
package com.intellij.patterns;

import com.intellij.psi.PsiFile;

public class PsiFilePattern<T extends PsiFile, Self extends PsiFilePattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected PsiFilePattern(Class<T> aClass) { super(aClass); }
  protected PsiFilePattern(InitialPatternCondition<T> condition) { super(condition); }
  public Self withName(String name) { return with((o, c) -> name.equals(((PsiFile) o).getName())); }
  public static class Capture<T extends PsiFile> extends PsiFilePattern<T, Capture<T>> {
    public Capture(Class<T> aClass) { super(aClass); }
    public Capture(InitialPatternCondition<T> condition) { super(condition); }
  }
}
