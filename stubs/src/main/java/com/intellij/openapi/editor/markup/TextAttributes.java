// Stand-in for the IDE platform's text attributes (not the real platform).
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.awt.Font;

public class TextAttributes {
  /**
   * Unlike the platform class, these are fixed at construction, and the effect type has no getter.
   */
  private final Color myForeground;
  private final Color myBackground;
  private final Color myEffectColor;
  private final EffectType myEffectType;
  private final int myFontType;

  public TextAttributes() {
    this(null, null, null, null, Font.PLAIN);
  }

  public TextAttributes(Color foreground, Color background, Color effectColor, EffectType effectType, int fontType) {
    myForeground = foreground;
    myBackground = background;
    myEffectColor = effectColor;
    myEffectType = effectType;
    myFontType = fontType;
  }

  public Color getForegroundColor() {
    return myForeground;
  }

  public Color getBackgroundColor() {
    return myBackground;
  }

  public Color getEffectColor() {
    return myEffectColor;
  }

  public int getFontType() {
    return myFontType;
  }
}
