// Stand-in for the IDE platform's PSI element implementation (not the real platform).
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;
import java.util.*;
import javax.swing.Icon;

/**
 * Unlike the platform's class, which leaves children and text to subclasses, each element here
 * holds its child list, leaf text and a cached length itself.
 */
public abstract class PsiElementBase implements NavigatablePsiElement {
  public PsiElementBase parent;
  public final List<PsiElementBase> kids = new ArrayList<>();
  public String leafText;
  private int length = -1;
  private boolean invalid;
  private Map<Object, Object> data;

  protected PsiElementBase(String leafText) { this.leafText = leafText; }

  public Project getProject() { PsiManager m = getManager(); return m == null ? null : m.getProject(); }
  public Language getLanguage() { return Language.ANY; }
  public PsiManager getManager() { PsiFile f = getContainingFile(); return f == null || f == this ? null : f.getManager(); }
  public PsiElement[] getChildren() { return kids.toArray(PsiElement.EMPTY_ARRAY); }
  public PsiElement getParent() { return parent; }
  public PsiElement getFirstChild() { return kids.isEmpty() ? null : kids.get(0); }
  public PsiElement getLastChild() { return kids.isEmpty() ? null : kids.get(kids.size() - 1); }
  public PsiElement getNextSibling() { return sibling(1); }
  public PsiElement getPrevSibling() { return sibling(-1); }
  private PsiElement sibling(int d) {
    if (parent == null) return null;
    int i = parent.kids.indexOf(this) + d;
    return i >= 0 && i < parent.kids.size() ? parent.kids.get(i) : null;
  }
  public PsiFile getContainingFile() {
    for (PsiElementBase e = this; e != null; e = e.parent) if (e instanceof PsiFile) return (PsiFile) e;
    return null;
  }
  public TextRange getTextRange() { int s = getStartOffset(); return new TextRange(s, s + getTextLength()); }
  public int getStartOffset() { return parent == null ? 0 : parent.getStartOffset() + getStartOffsetInParent(); }
  public int getStartOffsetInParent() {
    if (parent == null) return 0;
    int o = 0;
    for (PsiElementBase k : parent.kids) { if (k == this) break; o += k.getTextLength(); }
    return o;
  }
  public int getTextLength() {
    if (length < 0) {
      if (leafText != null) length = leafText.length();
      else { int n = 0; for (PsiElementBase k : kids) n += k.getTextLength(); length = n; }
    }
    return length;
  }
  public PsiElement findElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    int o = 0;
    for (PsiElementBase k : kids) {
      int l = k.getTextLength();
      if (offset < o + l) return k.kids.isEmpty() ? k : k.findElementAt(offset - o);
      o += l;
    }
    return this;
  }
  /** The reference at the offset of this element's text: of the element there or of one around it, whose range holds the offset. */
  public PsiReference findReferenceAt(int offset) {
    int base = getTextRange().getStartOffset();
    for (PsiElement e = findElementAt(offset); e != null; e = e == this ? null : e.getParent()) {
      int start = e.getTextRange().getStartOffset() - base;
      for (PsiReference r : e.getReferences()) {
        if (r.getRangeInElement().getStartOffset() + start <= offset && offset < r.getRangeInElement().getEndOffset() + start) return r;
      }
    }
    return null;
  }
  public int getTextOffset() { return getStartOffset(); }
  public String getText() {
    if (leafText != null) return leafText;
    StringBuilder b = new StringBuilder();
    appendText(b);
    return b.toString();
  }
  protected void appendText(StringBuilder b) {
    if (leafText != null) b.append(leafText); else for (PsiElementBase k : kids) k.appendText(b);
  }
  public char[] textToCharArray() { return getText().toCharArray(); }
  public PsiElement getNavigationElement() { return this; }
  public PsiElement getOriginalElement() { return this; }
  public boolean textMatches(CharSequence text) { return getText().contentEquals(text); }
  public boolean textContains(char c) { return getText().indexOf(c) >= 0; }
  public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  public void acceptChildren(PsiElementVisitor visitor) { for (PsiElement k : getChildren()) k.accept(visitor); }
  /**
   * Gives the element itself rather than the platform's deep copy, so add, addBefore, addAfter and
   * replace move the given element out of its old parent instead of inserting a copy.
   */
  public PsiElement copy() { return this; }
  public PsiElement add(PsiElement element) throws IncorrectOperationException { return addBefore(element, null); }
  public PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    PsiElementBase e = (PsiElementBase) element.copy();
    insert(anchor == null ? kids.size() : kids.indexOf(anchor), e);
    return e;
  }
  public PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    PsiElementBase e = (PsiElementBase) element.copy();
    insert(anchor == null ? 0 : kids.indexOf(anchor) + 1, e);
    return e;
  }
  public void delete() throws IncorrectOperationException {
    if (parent == null) return;
    PsiElementBase p = parent;
    p.kids.remove(this);
    parent = null;
    invalid = true;
    p.changed();
  }
  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    for (PsiElement e = first; e != null; ) {
      PsiElement next = e == last ? null : e.getNextSibling();
      e.delete();
      e = next;
    }
  }
  public void deleteChildInternal(ASTNode child) { if (child.getPsi() != null) child.getPsi().delete(); }
  public PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
    PsiElementBase p = parent, e = (PsiElementBase) newElement.copy();
    int i = p.kids.indexOf(this);
    p.kids.remove(i);
    parent = null;
    invalid = true;
    p.insert(i, e);
    return e;
  }
  /** Puts a detached element among the children and records the change. */
  public void insert(int index, PsiElementBase e) {
    if (e.parent != null) e.parent.kids.remove(e);
    e.parent = this;
    kids.add(index, e);
    changed();
  }
  /** Replaces the text of a leaf and records the change. */
  public void setLeafText(String text) { leafText = text; changed(); }
  /** Forgets cached lengths up to the file and lets the file record the change. */
  public void changed() {
    for (PsiElementBase e = this; e != null; e = e.parent) {
      e.length = -1;
      if (e.parent == null) e.treeChanged(this);
    }
  }
  protected void treeChanged(PsiElementBase where) { }
  /** False once the element was deleted or replaced, or its file was read again. */
  public boolean isValid() {
    for (PsiElementBase e = this; e != null; e = e.parent) if (e.invalid) return false;
    return true;
  }
  public void invalidate() { invalid = true; }
  public boolean isWritable() { return true; }
  public PsiReference getReference() { return null; }
  /** The element's own reference, and those that the registered reference contributors give from it. */
  public PsiReference[] getReferences() {
    PsiReference own = getReference();
    PsiReference[] contributed = ReferenceProvidersRegistry.getReferencesFromProviders(this);
    if (own == null) return contributed;
    List<PsiReference> all = new ArrayList<>(Arrays.asList(contributed));
    all.add(0, own);
    return all.toArray(PsiReference.EMPTY_ARRAY);
  }
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) { return data == null ? null : (T) data.get(key); }
  public <T> void putUserData(Key<T> key, T value) { if (data == null) data = new HashMap<>(); data.put(key, value); }
  public <T> T getCopyableUserData(Key<T> key) { return getUserData(key); }
  public <T> void putCopyableUserData(Key<T> key, T value) { putUserData(key, value); }
  public PsiElement getContext() { return getParent(); }
  public boolean isPhysical() { return true; }
  /**
   * The scope of the module that holds the element's file, with the modules it depends on; for a
   * file held in memory, the project's; empty elsewhere.
   */
  public GlobalSearchScope getResolveScope() {
    Module module = ModuleUtilCore.findModuleForPsiElement(this);
    if (module == null && getContainingFile() != null && getContainingFile().getVirtualFile() instanceof LightVirtualFile) return GlobalSearchScope.allScope(getProject());
    return module == null ? GlobalSearchScope.EMPTY_SCOPE : module.getModuleWithDependenciesScope();
  }
  /**
   * Always empty here; the platform works out a use scope from the element's file and project.
   */
  public SearchScope getUseScope() { return GlobalSearchScope.EMPTY_SCOPE; }
  public ASTNode getNode() { return null; }
  /** This element as a syntax tree node, for the elements that give one. */
  protected ASTNode node() { return new Node(this); }
  public boolean isEquivalentTo(PsiElement another) { return this == another; }
  public Icon getIcon(int flags) { return null; }
  public String getName() { return null; }
  public ItemPresentation getPresentation() { return null; }
  /**
   * Does nothing, and the two checks below give false; the platform navigates to the element's
   * source.
   */
  public void navigate(boolean requestFocus) { }
  public boolean canNavigate() { return false; }
  public boolean canNavigateToSource() { return false; }
  public String toString() { return getClass().getSimpleName(); }

  /** The element seen as a node of the syntax tree: the same element, its parent and siblings. */
  private static final class Node implements ASTNode {
    private final PsiElementBase e;
    Node(PsiElementBase e) { this.e = e; }
    private static ASTNode of(PsiElement p) { return p == null ? null : p.getNode(); }
    /**
     * Null in this stub; a platform node always has an element type.
     */
    public com.intellij.psi.tree.IElementType getElementType() { return null; }
    public String getText() { return e.getText(); }
    public CharSequence getChars() { return e.getText(); }
    public int getStartOffset() { return e.getTextRange().getStartOffset(); }
    public int getTextLength() { return e.getTextLength(); }
    public TextRange getTextRange() { return e.getTextRange(); }
    public ASTNode getTreeParent() { return of(e.getParent()); }
    public ASTNode getFirstChildNode() { return of(e.getFirstChild()); }
    public ASTNode getLastChildNode() { return of(e.getLastChild()); }
    public ASTNode getTreeNext() { return of(e.getNextSibling()); }
    public ASTNode getTreePrev() { return of(e.getPrevSibling()); }
    /**
     * Always empty here, whatever the filter; the platform gives the children whose type is in it.
     */
    public ASTNode[] getChildren(com.intellij.psi.tree.TokenSet filter) { return ASTNode.EMPTY_ARRAY; }
    public PsiElement getPsi() { return e; }
    public <T extends PsiElement> T getPsi(Class<T> clazz) { return clazz.isInstance(e) ? clazz.cast(e) : null; }
    public <T> T getUserData(Key<T> key) { return e.getUserData(key); }
    public <T> void putUserData(Key<T> key, T value) { e.putUserData(key, value); }
    public boolean equals(Object o) { return o instanceof Node && ((Node) o).e == e; }
    public int hashCode() { return e.hashCode(); }
  }
}
