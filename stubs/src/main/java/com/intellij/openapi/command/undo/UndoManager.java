// Stand-in for the IDE platform's undo manager (not the real platform).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

public class UndoManager {
  private static final Map<Project, UndoManager> ourInstances = new WeakHashMap<>();
  private final Deque<UndoableAction> myUndo = new ArrayDeque<>();
  private final Deque<UndoableAction> myRedo = new ArrayDeque<>();

  public static synchronized UndoManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new UndoManager());
  }

  public void undoableActionPerformed(UndoableAction action) {
    myUndo.push(action);
    myRedo.clear();
  }

  public boolean isUndoAvailable() {
    return !myUndo.isEmpty();
  }

  public void undo() throws UnexpectedUndoException {
    UndoableAction a = myUndo.pop();
    a.undo();
    myRedo.push(a);
  }

  public void redo() throws UnexpectedUndoException {
    UndoableAction a = myRedo.pop();
    a.redo();
    myUndo.push(a);
  }
}
