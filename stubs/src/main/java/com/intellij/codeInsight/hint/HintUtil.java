// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.hint;

import java.awt.Color;

public final class HintUtil {
  public static final Color INFORMATION_COLOR = new Color(253, 254, 226);
  public static final Color QUESTION_COLOR = new Color(181, 208, 251);
  public static final Color ERROR_COLOR = new Color(255, 220, 220);

  private HintUtil() {
  }
}
