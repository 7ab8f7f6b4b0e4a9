// Stand-in for the IDE platform's command processor (not the real platform).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();
  private Runnable myCurrentCommand;
  private Object myCurrentGroupId;
  private Object myUndoGroup;

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void executeCommand(Runnable runnable, String name, Object groupId) {
    executeCommand(null, runnable, name, groupId, UndoConfirmationPolicy.DEFAULT);
  }

  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) {
    executeCommand(project, runnable, name, groupId, UndoConfirmationPolicy.DEFAULT);
  }

  public void executeCommand(Project project, Runnable runnable, String name, Object groupId, UndoConfirmationPolicy policy) {
    Runnable outerCommand = myCurrentCommand;
    Object outerGroup = myCurrentGroupId;
    Object outerUndoGroup = myUndoGroup;
    myCurrentCommand = runnable;
    myCurrentGroupId = groupId;
    // a command within another is undone with it; commands of one group id in a row are undone together
    if (outerUndoGroup == null) myUndoGroup = groupId != null ? groupId : new Object();
    try {
      runnable.run();
    }
    finally {
      myCurrentCommand = outerCommand;
      myCurrentGroupId = outerGroup;
      myUndoGroup = outerUndoGroup;
    }
  }

  /** What the undoable actions recorded now are undone together with, or null outside a command. */
  public Object getUndoGroup() {
    return myUndoGroup;
  }

  public Runnable getCurrentCommand() {
    return myCurrentCommand;
  }

  public Object getCurrentCommandGroupId() {
    return myCurrentGroupId;
  }

  public void runUndoTransparentAction(Runnable action) {
    action.run();
  }
}
