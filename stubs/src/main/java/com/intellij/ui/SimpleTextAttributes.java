// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import com.intellij.openapi.editor.markup.TextAttributes;
import java.awt.Color;
import java.awt.Font;

public final class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_BOLD = Font.BOLD;
  public static final int STYLE_ITALIC = Font.ITALIC;
  public static final int STYLE_UNDERLINE = 16;

  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null);
  public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAY_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);
  public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_UNDERLINE, Color.BLUE);

  private final int myStyle;
  private final Color myFgColor;
  private final Color myBgColor;

  public SimpleTextAttributes(int style, Color fgColor) {
    this(null, fgColor, null, style);
  }

  /**
   * The wave color is dropped here, unlike the platform class, which keeps it for wavy underlines.
   */
  public SimpleTextAttributes(Color bgColor, Color fgColor, Color waveColor, int style) {
    myStyle = style;
    myFgColor = fgColor;
    myBgColor = bgColor;
  }

  public static SimpleTextAttributes fromTextAttributes(TextAttributes attributes) {
    if (attributes == null) {
      return REGULAR_ATTRIBUTES;
    }
    // Only the font type becomes the style here, while the platform class also turns the effect
    // type into style flags such as underline.
    return new SimpleTextAttributes(attributes.getBackgroundColor(), attributes.getForegroundColor(), attributes.getEffectColor(),
                                    attributes.getFontType());
  }

  public int getStyle() {
    return myStyle;
  }

  public int getFontStyle() {
    return myStyle & (Font.BOLD | Font.ITALIC);
  }

  public Color getFgColor() {
    return myFgColor;
  }

}
