// Stand-in for the IDE platform's editor color keys (not the real platform).
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  ColorKey READONLY_FRAGMENT_BACKGROUND_COLOR = ColorKey.createColorKey("READONLY_FRAGMENT_BACKGROUND");
}
