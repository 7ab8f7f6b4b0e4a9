// Stand-in for the IDE platform's ToolWindowType (not the real platform).
package com.intellij.openapi.wm;

public enum ToolWindowType {
}
