// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import javax.swing.JComponent;

public abstract class InspectionProfileEntry {
  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  public String getDisplayName() {
    return getShortName();
  }

  public JComponent createOptionsPanel() {
    return null;
  }

}
