// Stand-in for the IDE platform's PSI manipulators (not the real platform).
package com.intellij.psi;

import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.ClassExtensionPoint;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlAttributeValue;

public class ElementManipulators {
  /** The element manipulator registered for a class that the element is of, or null. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    for (Object o : Extensions.getRootArea().getExtensionPoint("com.intellij.lang.elementManipulator").getExtensions()) {
      ClassExtensionPoint<ElementManipulator<T>> manipulator = (ClassExtensionPoint<ElementManipulator<T>>) o;
      try {
        if (manipulator.findClass(manipulator.forClass).isInstance(element)) return manipulator.getInstance();
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }

  /** The range of the element's value in the element: as its manipulator gives it, else of the kinds below. */
  public static TextRange getValueTextRange(PsiElement element) {
    ElementManipulator<PsiElement> manipulator = getManipulator(element);
    if (manipulator != null) return manipulator.getRangeInElement(element);
    if (element instanceof XmlAttributeValue) {
      TextRange r = ((XmlAttributeValue) element).getValueTextRange();
      int s = element.getTextRange().getStartOffset();
      return new TextRange(r.getStartOffset() - s, r.getEndOffset() - s);
    }
    // a JSON string's value is the text between its quotes
    if (element instanceof JsonStringLiteral) return new TextRange(1, Math.max(1, element.getTextLength() - 1));
    return new TextRange(0, element.getTextLength());
  }
}
