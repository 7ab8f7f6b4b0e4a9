// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.ui;

import java.awt.Color;

public class ConsoleViewContentType {
  /**
   * Colors are fixed here; the platform takes console colors from the editor color scheme.
   */
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT", Color.black);
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT", Color.red);
  public static final ConsoleViewContentType USER_INPUT = new ConsoleViewContentType("USER_INPUT", new Color(0, 128, 0));
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT", Color.gray);

  private final String myName;
  private final Color myColor;

  public ConsoleViewContentType(String name, Color color) {
    myName = name;
    myColor = color;
  }

  public Color getColor() {
    return myColor;
  }

  @Override
  public String toString() {
    return myName;
  }
}
