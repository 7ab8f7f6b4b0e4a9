// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;
import javax.swing.Icon;
import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  private final StringBuilder myText = new StringBuilder();

  public SimpleColoredComponent() {
    setOpaque(true);
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    // Only the first fragment's foreground and font style reach the label, and they then apply to
    // all its text, unlike the platform component, which draws each fragment with its own
    // attributes.
    if (myText.length() == 0 && attributes != null) {
      Color fg = attributes.getFgColor();
      if (fg != null) {
        setForeground(fg);
      }
      Font font = getFont();
      if (font != null) {
        setFont(font.deriveFont(attributes.getFontStyle()));
      }
    }
    myText.append(fragment);
    setText(myText.toString());
  }

  public void append(String fragment, SimpleTextAttributes attributes, boolean isMainText) {
    append(fragment, attributes);
  }

  public void clear() {
    myText.setLength(0);
    setText("");
    setIcon(null);
  }

  public CharSequence getCharSequence(boolean mainOnly) {
    return myText;
  }

  public void setIconTextGap(int gap) {
    super.setIconTextGap(gap);
  }

  @Override
  public void setIcon(Icon icon) {
    super.setIcon(icon);
  }
}
