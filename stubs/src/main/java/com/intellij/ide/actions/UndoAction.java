// Stand-in for the IDE platform's UndoAction (not the real platform).
package com.intellij.ide.actions;

public class UndoAction {
}
