// Stand-in for the IDE platform's position in an action group (not the real platform).
package com.intellij.openapi.actionSystem;

public enum Anchor {
  FIRST, LAST, BEFORE, AFTER
}
