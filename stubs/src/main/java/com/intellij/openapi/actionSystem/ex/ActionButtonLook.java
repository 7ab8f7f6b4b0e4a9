// Stand-in for the IDE platform's ActionButtonLook (not the real platform).
package com.intellij.openapi.actionSystem.ex;

public class ActionButtonLook {
}
