// Stand-in for the IDE platform's IdeFocusManager (not the real platform).
package com.intellij.openapi.wm;

public class IdeFocusManager {
}
