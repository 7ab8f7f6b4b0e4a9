// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ex;

import java.util.ArrayList;
import java.util.List;

public class ToolsImpl {
  private final String myShortName;
  private final List<ScopeToolState> myTools = new ArrayList<>();

  public ToolsImpl(String shortName) {
    myShortName = shortName;
  }

  public String getShortName() {
    return myShortName;
  }

  public List<ScopeToolState> getTools() {
    return myTools;
  }
}
