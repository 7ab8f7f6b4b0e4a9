// Stand-in for the IDE platform's BasicUndoableAction (not the real platform).
package com.intellij.openapi.command.undo;

public class BasicUndoableAction {
}
