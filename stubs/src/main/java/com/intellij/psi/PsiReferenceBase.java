// Stand-in for the IDE platform's PSI references (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;
  public PsiReferenceBase(T element, TextRange rangeInElement, boolean soft) { myElement = element; myRangeInElement = rangeInElement; mySoft = soft; }
  public PsiReferenceBase(T element, TextRange rangeInElement) { this(element, rangeInElement, false); }
  public PsiReferenceBase(T element, boolean soft) { this(element, null, soft); }
  public PsiReferenceBase(T element) { this(element, null, false); }
  public T getElement() { return myElement; }
  public TextRange getRangeInElement() {
    // Falls back to the whole text, whereas the platform takes the range from the element's
    // manipulator.
    if (myRangeInElement == null) myRangeInElement = new TextRange(0, myElement.getTextLength());
    return myRangeInElement;
  }
  public String getValue() { TextRange r = getRangeInElement(); return myElement.getText().substring(r.getStartOffset(), r.getEndOffset()); }
  public String getCanonicalText() { return getValue(); }
  /**
   * Returns the element with its text unchanged, unlike the platform, which rewrites the
   * referenced range through the element's manipulator.
   */
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException { return myElement; }
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException { return myElement; }
  public boolean isReferenceTo(PsiElement element) { return element != null && element.equals(resolve()); }
  public Object[] getVariants() { return new Object[0]; }
  public boolean isSoft() { return mySoft; }
}
