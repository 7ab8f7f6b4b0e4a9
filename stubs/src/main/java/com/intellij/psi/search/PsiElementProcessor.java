// Stand-in for the IDE platform's PSI traversal (not the real platform).
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiElementFilter;
import java.util.*;

/**
 * FindElement here keeps the element in a field it never exposes, while the platform's FindElement
 * also offers getFoundElement and isFound to read it back.
 */
public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(T element);

  class CollectElements<T extends PsiElement> implements PsiElementProcessor<T> {
    private final Collection<T> collection;
    public CollectElements() { this(new ArrayList<>()); }
    public CollectElements(Collection<T> collection) { this.collection = collection; }
    public PsiElement[] toArray() { return collection.toArray(PsiElement.EMPTY_ARRAY); }
    public Collection<T> getCollection() { return collection; }
    public boolean execute(T element) { collection.add(element); return true; }
  }

  class CollectFilteredElements<T extends PsiElement> extends CollectElements<T> {
    private final PsiElementFilter filter;
    public CollectFilteredElements(PsiElementFilter filter, Collection<T> collection) { super(collection); this.filter = filter; }
    public CollectFilteredElements(PsiElementFilter filter) { this.filter = filter; }
    public boolean execute(T element) { return !filter.isAccepted(element) || super.execute(element); }
  }

  class FindElement<T extends PsiElement> implements PsiElementProcessor<T> {
    private T found;
    public boolean setFound(T element) { found = element; return false; }
    public boolean execute(T element) { return setFound(element); }
  }
}
