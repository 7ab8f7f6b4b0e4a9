// Stand-in for the IDE platform's ToolWindowAnchor (not the real platform).
package com.intellij.openapi.wm;

public class ToolWindowAnchor {
}
