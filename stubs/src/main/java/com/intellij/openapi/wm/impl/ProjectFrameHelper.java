// Stand-in for the IDE platform's ProjectFrameHelper (not the real platform).
package com.intellij.openapi.wm.impl;

public class ProjectFrameHelper {
}
