// Stand-in for the IDE platform's JBPopupMenu (not the real platform).
package com.intellij.openapi.ui;

public class JBPopupMenu {
}
