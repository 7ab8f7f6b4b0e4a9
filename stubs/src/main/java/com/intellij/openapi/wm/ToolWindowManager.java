// Stand-in for the IDE platform's ToolWindowManager (not the real platform).
package com.intellij.openapi.wm;

public class ToolWindowManager {
}
