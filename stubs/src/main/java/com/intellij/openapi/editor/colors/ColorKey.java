// Stand-in for the IDE platform's key of a color (not the real platform).
package com.intellij.openapi.editor.colors;

public final class ColorKey {
  private final String myName;

  private ColorKey(String name) {
    myName = name;
  }

  public static ColorKey createColorKey(String name) {
    return new ColorKey(name);
  }

}
