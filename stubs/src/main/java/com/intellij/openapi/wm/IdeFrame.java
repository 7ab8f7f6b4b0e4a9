// Stand-in for the IDE platform's IdeFrame (not the real platform).
package com.intellij.openapi.wm;

public interface IdeFrame {
}
