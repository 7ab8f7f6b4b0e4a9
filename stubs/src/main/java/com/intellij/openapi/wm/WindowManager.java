// Stand-in for the IDE platform's WindowManager (not the real platform).
package com.intellij.openapi.wm;

public class WindowManager {
}
