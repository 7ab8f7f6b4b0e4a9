// Stand-in for the IDE platform's undo failure (not the real platform).
package com.intellij.openapi.command.undo;

public class UnexpectedUndoException extends Exception {
  public UnexpectedUndoException(String message) {
    super(message);
  }
}
