// Stand-in for the IDE platform's undo-related keys (not the real platform).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.util.Key;

public interface UndoConstants {
  Key<Boolean> DONT_RECORD_UNDO = Key.create("DONT_RECORD_UNDO");
}
