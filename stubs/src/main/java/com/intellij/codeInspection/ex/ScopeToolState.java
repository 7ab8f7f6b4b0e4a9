// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;

public class ScopeToolState {
  private final InspectionProfileEntry myTool;
  private boolean myEnabled;

  public ScopeToolState(InspectionProfileEntry tool, boolean enabled) {
    myTool = tool;
    myEnabled = enabled;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
