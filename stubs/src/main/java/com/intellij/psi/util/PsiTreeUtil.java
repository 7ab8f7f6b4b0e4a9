// Stand-in for the IDE platform's PSI traversal (not the real platform).
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;
import java.util.*;

public class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) { return getParentOfType(element, aClass, true); }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null && !(e instanceof PsiDirectory); e = e.getParent())
      if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    // This stub climbs past the file into its directories, while the platform's version returns
    // null once it passes a PsiFile, or at once when the element itself is a file.
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent())
      for (Class<? extends T> c : classes) if (c.isInstance(e)) return c.cast(e);
    return null;
  }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    // The platform also gives null on reaching a PsiFile that is not of aClass; here the climb
    // goes on into directories until aClass or a stopAt class matches or the parents run out.
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> s : stopAt) if (s.isInstance(e)) return null;
    }
    return null;
  }
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    // The platform stops after checking a PsiFile; this stub keeps climbing into directories, so a
    // directory class in classes can match.
    for (PsiElement e = element; e != null; e = e.getParent())
      for (Class<? extends T> c : classes) if (c.isInstance(e)) return c.cast(e);
    return null;
  }
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext())
      for (Class<? extends T> c : classes) if (c.isInstance(e)) return c.cast(e);
    return null;
  }
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass, boolean strict) {
    for (PsiElement e = element == null ? null : strict ? element.getContext() : element; e != null; e = e.getContext())
      if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
  public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
    T r = null;
    for (T p = getParentOfType(element, aClass); p != null; p = getParentOfType(p, aClass)) r = p;
    return r;
  }
  public static PsiElement findFirstParent(PsiElement element, Condition<? super PsiElement> condition) { return findFirstParent(element, false, condition); }
  public static PsiElement findFirstParent(PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    for (PsiElement e = element == null ? null : strict ? element.getParent() : element; e != null; e = e.getParent())
      if (condition.value(e)) return e;
    return null;
  }
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) if (aClass.isInstance(c)) return aClass.cast(c);
    return null;
  }
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    List<T> r = new ArrayList<>();
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) if (aClass.isInstance(c)) r.add(aClass.cast(c));
    return r.isEmpty() ? null : r.toArray((T[]) java.lang.reflect.Array.newInstance(aClass, r.size()));
  }
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) { return findChildOfAnyType(element, true, aClass); }
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass, boolean strict) { return findChildOfAnyType(element, strict, aClass); }
  @SafeVarargs
  public static <T extends PsiElement> T findChildOfAnyType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    Collection<T> r = findChildrenOfAnyType(element, strict, classes);
    return r.isEmpty() ? null : r.iterator().next();
  }
  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) { return findChildrenOfAnyType(element, true, aClass); }
  @SafeVarargs
  public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, Class<? extends T>... classes) { return findChildrenOfAnyType(element, true, classes); }
  @SafeVarargs
  public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    List<T> r = new ArrayList<>();
    if (element != null) collect(element, strict, classes, r);
    return r;
  }
  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> void collect(PsiElement e, boolean skip, Class<? extends T>[] classes, List<T> into) {
    if (!skip) for (Class<? extends T> c : classes) if (c.isInstance(e)) { into.add((T) e); break; }
    for (PsiElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) collect(c, false, classes, into);
  }
  public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement sibling, Class<T> aClass) {
    for (PsiElement e = sibling == null ? null : sibling.getPrevSibling(); e != null; e = e.getPrevSibling()) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement sibling, Class<T> aClass) {
    for (PsiElement e = sibling == null ? null : sibling.getNextSibling(); e != null; e = e.getNextSibling()) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
  public static boolean processElements(PsiElement element, PsiElementProcessor processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) if (!processElements(c, processor)) return false;
    return true;
  }
  public static PsiElement[] collectElements(PsiElement element, PsiElementFilter filter) {
    PsiElementProcessor.CollectFilteredElements<PsiElement> p = new PsiElementProcessor.CollectFilteredElements<>(filter);
    processElements(element, p);
    return p.toArray();
  }
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> Collection<T> collectElementsOfType(PsiElement element, Class<T>... classes) {
    return findChildrenOfAnyType(element, false, classes);
  }
  public static <T extends PsiElement> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
    PsiElement e = file.findElementAt(offset);
    T r = getParentOfType(e, aClass, false);
    return r == null || strictStart && r.getTextRange().getStartOffset() != offset ? null : r;
  }
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    // A null element with strict true throws NullPointerException here, where the platform returns
    // false; this stub also compares by identity rather than equals, and never stops at file level
    // as the platform does for an ancestor that is not a file or directory.
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) if (e == ancestor) return true;
    return false;
  }
}
