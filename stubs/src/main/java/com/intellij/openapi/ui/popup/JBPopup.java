// Stand-in for the IDE platform's JBPopup (not the real platform).
package com.intellij.openapi.ui.popup;

public interface JBPopup {
}
