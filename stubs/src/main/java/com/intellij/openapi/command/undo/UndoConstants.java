// Stand-in for the IDE platform's UndoConstants (not the real platform).
package com.intellij.openapi.command.undo;

public interface UndoConstants {
}
