// Stand-in for the IDE platform's ToolWindowFactory (not the real platform).
package com.intellij.openapi.wm;

public interface ToolWindowFactory {
}
