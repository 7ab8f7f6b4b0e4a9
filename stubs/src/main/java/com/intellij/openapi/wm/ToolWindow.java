// Stand-in for the IDE platform's ToolWindow (not the real platform).
package com.intellij.openapi.wm;

public interface ToolWindow {
}
