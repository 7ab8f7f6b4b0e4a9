// Stand-in for the IDE platform's editor color scheme (not the real platform).
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class EditorColorsScheme {
  private final Map<ColorKey, Color> myColors = new HashMap<>();

  public Color getColor(ColorKey key) {
    return myColors.get(key);
  }

  public void setColor(ColorKey key, Color color) {
    myColors.put(key, color);
  }

  public TextAttributes getAttributes(TextAttributesKey key) {
    return new TextAttributes();
  }
}
