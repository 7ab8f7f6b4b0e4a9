// Stand-in for the IDE platform's toolbar button of an action (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ActionButton extends JComponent {
  protected final AnAction myAction;
  protected final Presentation myPresentation;
  protected final String myPlace;

  public ActionButton(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
    myAction = action;
    myPresentation = presentation;
    myPlace = place;
    setMinimumSize(minimumSize);
    setPreferredSize(minimumSize);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        AnActionEvent event = new AnActionEvent(e, DataManager.getInstance().getDataContext(ActionButton.this), myPlace, myPresentation, ActionManager.getInstance(), e.getModifiers());
        // Runs the action without an update or a check that it is enabled, while the platform's
        // button skips a disabled action.
        ActionManager.getInstance().performAction(myAction, event);
      }
    });
  }

  public AnAction getAction() {
    return myAction;
  }
}
