// Stand-in for the IDE platform's ToggleAction (not the real platform).
package com.intellij.openapi.actionSystem;

public class ToggleAction {
}
