// Stand-in for the IDE platform's undo manager (not the real platform).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The undoable actions of a project, grouped by the command that recorded them; undo and redo take
 * back and bring back the last command for the documents given (one that changed one of them, or a
 * global one).
 */
public class UndoManager {
  private static final Map<Project, UndoManager> ourInstances = new WeakHashMap<>();
  private final Deque<Command> myUndo = new ArrayDeque<>();
  private final Deque<Command> myRedo = new ArrayDeque<>();
  /** The group of the command last recorded into, until an undo or redo. */
  private Object myGroup;

  /** The undoable actions recorded in one command, undone and redone together. */
  private static class Command {
    private final List<UndoableAction> myActions = new ArrayList<>();

    boolean isFor(Collection<Document> documents) {
      for (UndoableAction action : myActions) {
        if (action.isGlobal()) return true;
        DocumentReference[] refs = action.getAffectedDocuments();
        if (refs != null) for (DocumentReference ref : refs) if (documents.contains(ref.getDocument())) return true;
      }
      return false;
    }
  }

  public static synchronized UndoManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new UndoManager());
  }

  /** Records the action, done already, with the others of the command that runs (see CommandProcessor.getUndoGroup). */
  public void undoableActionPerformed(UndoableAction action) {
    Object group = CommandProcessor.getInstance().getUndoGroup();
    if (group == null || group != myGroup) myUndo.push(new Command());
    myGroup = group;
    myUndo.peek().myActions.add(action);
    // as the host: a change takes away what could be redone in the documents that it changes (in all, when it is global)
    List<Document> documents = new ArrayList<>();
    if (!action.isGlobal() && action.getAffectedDocuments() != null) for (DocumentReference ref : action.getAffectedDocuments()) documents.add(ref.getDocument());
    myRedo.removeIf(command -> action.isGlobal() || command.isFor(documents));
  }

  private static Command last(Deque<Command> commands, Collection<Document> documents) {
    for (Command command : commands) if (command.isFor(documents)) return command;
    return null;
  }

  public boolean isUndoAvailable(Collection<Document> documents) {
    return last(myUndo, documents) != null;
  }

  public boolean isRedoAvailable(Collection<Document> documents) {
    return last(myRedo, documents) != null;
  }

  public void undo(Collection<Document> documents) throws UnexpectedUndoException {
    Command command = last(myUndo, documents);
    myGroup = null;
    // a command whose actions cannot be taken back stays where it is
    for (int i = command.myActions.size() - 1; i >= 0; i--) command.myActions.get(i).undo();
    myUndo.remove(command);
    myRedo.push(command);
  }

  public void redo(Collection<Document> documents) throws UnexpectedUndoException {
    Command command = last(myRedo, documents);
    myGroup = null;
    for (UndoableAction action : command.myActions) action.redo();
    myRedo.remove(command);
    myUndo.push(command);
  }
}
