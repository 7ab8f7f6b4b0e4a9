// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefaultRenderer = new DefaultListCellRenderer();
  private JLabel myLabel;

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myLabel = (JLabel)myDefaultRenderer.getListCellRendererComponent(list, value, index, selected, hasFocus);
    customize((JList)list, value, index, selected, hasFocus);
    return myLabel;
  }

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  public final void setText(String text) {
    myLabel.setText(text);
  }

  public final void setIcon(Icon icon) {
    myLabel.setIcon(icon);
  }

  public final void setToolTipText(String text) {
    myLabel.setToolTipText(text);
  }

  public final void setFont(Font font) {
    myLabel.setFont(font);
  }

  public final void setForeground(Color color) {
    myLabel.setForeground(color);
  }

  public final void setBackground(Color color) {
    myLabel.setBackground(color);
  }
}
