// Stand-in for the IDE platform's UnexpectedUndoException (not the real platform).
package com.intellij.openapi.command.undo;

public class UnexpectedUndoException {
}
