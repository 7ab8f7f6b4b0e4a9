// Stand-in for the IDE platform's ShadowAction (not the real platform).
package com.intellij.openapi.ui;

public class ShadowAction {
}
