// Stand-in for the IDE platform's action event (not the real platform).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
  private final InputEvent myInputEvent;
  private final DataContext myDataContext;
  private final String myPlace;
  private final Presentation myPresentation;
  private final ActionManager myActionManager;
  private final int myModifiers;

  public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation, ActionManager actionManager, int modifiers) {
    myInputEvent = inputEvent;
    myDataContext = dataContext;
    myPlace = place;
    myPresentation = presentation;
    myActionManager = actionManager;
    myModifiers = modifiers;
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation, ActionManager.getInstance(), 0);
  }

  public InputEvent getInputEvent() {
    return myInputEvent;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public <T> T getData(DataKey<T> key) {
    return myDataContext == null ? null : key.getData(myDataContext);
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public String getPlace() {
    return myPlace;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public ActionManager getActionManager() {
    return myActionManager;
  }

  public int getModifiers() {
    return myModifiers;
  }
}
