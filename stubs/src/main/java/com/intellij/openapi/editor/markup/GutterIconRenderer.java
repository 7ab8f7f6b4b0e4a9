// Stand-in for the IDE platform's gutter icon (not the real platform).
package com.intellij.openapi.editor.markup;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
  public enum Alignment {
    LEFT, RIGHT, CENTER
  }

  public abstract Icon getIcon();

}
