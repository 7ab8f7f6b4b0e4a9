// Stand-in for the application platform's script parameter controller (not the real platform).
package com.elnovio.pl.system.rule;

public class ScriptParameterController {
  private static final ScriptParameterController INSTANCE = new ScriptParameterController();

  public static ScriptParameterController instance() {
    return INSTANCE;
  }

  public boolean exists() {
    return false;
  }
}
