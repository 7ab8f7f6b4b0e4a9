// Stand-in for the IDE platform's ActionButtonWithText (not the real platform).
package com.intellij.openapi.actionSystem.impl;

public class ActionButtonWithText {
}
