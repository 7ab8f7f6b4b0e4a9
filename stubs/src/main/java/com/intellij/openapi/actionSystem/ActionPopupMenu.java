// Stand-in for the IDE platform's ActionPopupMenu (not the real platform).
package com.intellij.openapi.actionSystem;

public interface ActionPopupMenu {
}
