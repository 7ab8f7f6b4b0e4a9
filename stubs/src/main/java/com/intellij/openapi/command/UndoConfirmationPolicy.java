// Stand-in for the IDE platform's UndoConfirmationPolicy (not the real platform).
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
}
