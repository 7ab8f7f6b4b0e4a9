// Stand-in for the IDE platform's tool window type (not the real platform).
package com.intellij.openapi.wm;

public enum ToolWindowType {
  DOCKED, FLOATING, SLIDING, WINDOWED
}
