// Stand-in for the IDE platform's list renderer of PSI elements (not the real platform).
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

public abstract class PsiElementListCellRenderer<T extends PsiElement> extends DefaultListCellRenderer {
  public abstract String getElementText(T element);

  protected abstract String getContainerText(T element, String name);

  protected abstract int getIconFlags();

  @Override
  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Object shown = value;
    if (value instanceof PsiElement) {
      String text = getElementText((T) value);
      String container = getContainerText((T) value, text);
      shown = container == null ? text : text + " " + container;
    }
    // No icon is drawn and getIconFlags is never called, unlike the platform renderer, which shows
    // the element's icon beside its text.
    return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
  }
}
