// Stand-in for the IDE platform's ActionManager (not the real platform).
package com.intellij.openapi.actionSystem;

public class ActionManager {
}
