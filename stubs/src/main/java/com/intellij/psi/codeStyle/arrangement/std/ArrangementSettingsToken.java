// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.std;

public class ArrangementSettingsToken {
  private final String id;
  public ArrangementSettingsToken(String id, String name) { this.id = id; }
  public String getId() { return id; }
  public String toString() { return id; }
}
