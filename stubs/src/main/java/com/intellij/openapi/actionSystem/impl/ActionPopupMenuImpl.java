// Stand-in for the IDE platform's popup menu of actions (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPopupMenu;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ActionPopupMenuImpl implements ActionPopupMenu {
  private final String myPlace;
  private final JPopupMenu myMenu = new JPopupMenu();

  public ActionPopupMenuImpl(String place, ActionGroup group) {
    myPlace = place;
    myMenu.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        myMenu.removeAll();
        ActionMenu.fill(myMenu, group, myPlace, () -> DataManager.getInstance().getDataContext(myMenu.getInvoker()));
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  public JPopupMenu getComponent() {
    return myMenu;
  }

  public String getPlace() {
    return myPlace;
  }
}
