// Stand-in for the IDE platform's element patterns (not the real platform).
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import java.util.*;
import java.util.function.BiPredicate;

/** A test on a PSI element built from conditions on its class, text, parents and siblings. */
public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final List<BiPredicate<Object, ProcessingContext>> conditions = new ArrayList<>();
  protected PsiElementPattern(Class<T> aClass) { conditions.add((o, c) -> aClass.isInstance(o)); }
  protected PsiElementPattern(InitialPatternCondition<T> condition) { conditions.add(condition::accepts); }
  public boolean accepts(Object o) { return accepts(o, new ProcessingContext()); }
  public boolean accepts(Object o, ProcessingContext context) {
    for (BiPredicate<Object, ProcessingContext> c : conditions) if (!c.test(o, context)) return false;
    return true;
  }
  /**
   * Adds the condition to this same pattern and returns it, unlike the platform, whose patterns
   * are immutable and give a new pattern on each call; here a base pattern kept and extended in
   * two chains collects the conditions of both.
   */
  @SuppressWarnings("unchecked")
  protected Self with(BiPredicate<Object, ProcessingContext> condition) { conditions.add(condition); return (Self) this; }
  public Self withParent(ElementPattern<? extends PsiElement> pattern) { return withSuperParent(1, pattern); }
  public Self withParent(Class<? extends PsiElement> aClass) { return withSuperParent(1, PlatformPatterns.psiElement(aClass)); }
  public Self withSuperParent(int level, ElementPattern<? extends PsiElement> pattern) {
    return with((o, c) -> {
      PsiElement e = (PsiElement) o;
      for (int i = 0; i < level && e != null; i++) e = e.getParent();
      return e != null && pattern.accepts(e, c);
    });
  }
  public Self withSuperParent(int level, Class<? extends PsiElement> aClass) { return withSuperParent(level, PlatformPatterns.psiElement(aClass)); }
  public Self inside(ElementPattern<? extends PsiElement> pattern) {
    return with((o, c) -> { for (PsiElement e = ((PsiElement) o).getParent(); e != null; e = e.getParent()) if (pattern.accepts(e, c)) return true; return false; });
  }
  public Self inside(Class<? extends PsiElement> aClass) { return inside(PlatformPatterns.psiElement(aClass)); }
  public Self withText(String text) { return with((o, c) -> ((PsiElement) o).getText().equals(text)); }
  public Self withName(String... names) { return with((o, c) -> o instanceof PsiNamedElement && Arrays.asList(names).contains(((PsiNamedElement) o).getName())); }
  /** The leaf before the element in the file, white space skipped, has one of the texts. */
  public Self afterLeaf(String... withText) {
    return with((o, c) -> {
      PsiElement p = prevLeaf((PsiElement) o);
      while (p instanceof PsiWhiteSpace) p = prevLeaf(p);
      return p != null && Arrays.asList(withText).contains(p.getText());
    });
  }
  private static PsiElement prevLeaf(PsiElement e) {
    while (e != null && !(e instanceof PsiFile) && e.getPrevSibling() == null) e = e.getParent();
    if (e == null || e instanceof PsiFile) return null;
    for (e = e.getPrevSibling(); e.getLastChild() != null; ) e = e.getLastChild();
    return e;
  }
  public Self afterSiblingSkipping(ElementPattern skip, ElementPattern<? extends PsiElement> pattern) {
    return with((o, c) -> {
      PsiElement p = ((PsiElement) o).getPrevSibling();
      while (p instanceof PsiWhiteSpace || p != null && skip.accepts(p, c)) p = p.getPrevSibling();
      return p != null && pattern.accepts(p, c);
    });
  }
  public Self withElementType(IElementType type) { return with((o, c) -> ((PsiElement) o).getNode() != null && ((PsiElement) o).getNode().getElementType() == type); }
  public Self inFile(ElementPattern<? extends PsiFile> filePattern) { return with((o, c) -> filePattern.accepts(((PsiElement) o).getContainingFile(), c)); }
  public Self and(ElementPattern pattern) { return with(pattern::accepts); }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) { super(aClass); }
    public Capture(InitialPatternCondition<T> condition) { super(condition); }
  }
}
