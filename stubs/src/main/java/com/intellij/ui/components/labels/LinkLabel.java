// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JLabel;

public class LinkLabel<T> extends JLabel {
  private LinkListener<T> myListener;
  private T myLinkData;

  public LinkLabel() {
    this("", null);
  }

  public LinkLabel(String text, Icon icon) {
    this(text, icon, null, null);
  }

  public LinkLabel(String text, Icon icon, LinkListener<T> listener) {
    this(text, icon, listener, null);
  }

  public LinkLabel(String text, Icon icon, LinkListener<T> listener, T linkData) {
    super(text, icon, LEFT);
    myListener = listener;
    myLinkData = linkData;
    // A fixed blue, where the platform label takes its link color from the current theme.
    setForeground(Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        doClick();
      }
    });
  }

  public void setListener(LinkListener<T> listener, T linkData) {
    myListener = listener;
    myLinkData = linkData;
  }

  public void doClick() {
    if (myListener != null && isEnabled()) {
      myListener.linkSelected(this, myLinkData);
    }
  }
}
