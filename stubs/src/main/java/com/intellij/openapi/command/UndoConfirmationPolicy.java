// Stand-in for the IDE platform's undo confirmation policy (not the real platform).
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
  DEFAULT, DO_NOT_REQUEST_CONFIRMATION, REQUEST_CONFIRMATION
}
