// Stand-in for the IDE platform's command processor (not the real platform).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();
  private Runnable myCurrentCommand;
  private Object myCurrentGroupId;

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
    myCurrentCommand = runnable;
    myCurrentGroupId = groupId;
    try {
      runnable.run();
    }
    finally {
      myCurrentCommand = outerCommand;
      myCurrentGroupId = outerGroup;
    }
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
