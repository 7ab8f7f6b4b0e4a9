// Stand-in for the IDE platform's IdeFrameImpl (not the real platform).
package com.intellij.openapi.wm.impl;

public class IdeFrameImpl {
}
