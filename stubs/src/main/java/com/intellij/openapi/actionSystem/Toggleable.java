// Stand-in for the IDE platform's marker for two-state actions (not the real platform).
package com.intellij.openapi.actionSystem;

public interface Toggleable {
  String SELECTED_PROPERTY = "selected";
}
