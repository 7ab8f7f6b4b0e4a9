// Stand-in for the IDE platform's UndoManager (not the real platform).
package com.intellij.openapi.command.undo;

public class UndoManager {
}
