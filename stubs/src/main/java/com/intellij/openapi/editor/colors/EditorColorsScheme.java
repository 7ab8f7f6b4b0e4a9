// Stand-in for the IDE platform's editor color scheme (not the real platform).
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

public class EditorColorsScheme {
  public Color getColor(ColorKey key) {
    return null;
  }

  public TextAttributes getAttributes(TextAttributesKey key) {
    return new TextAttributes();
  }
}
