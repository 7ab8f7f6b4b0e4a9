// Stand-in for the IDE platform's popup menu of actions (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.Component;

public class ActionPopupMenuImpl implements ActionPopupMenu {
  private final String myPlace;
  private final JPopupMenu myMenu = new JPopupMenu();

  public ActionPopupMenuImpl(String place, ActionGroup group) {
    myPlace = place;
    myMenu.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        myMenu.removeAll();
        fill(myMenu, group, DataManager.getInstance().getDataContext(myMenu.getInvoker()));
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  private void fill(java.awt.Container menu, ActionGroup group, DataContext context) {
    for (AnAction action : group.getChildren(null)) {
      if (action instanceof Separator) {
        menu.add(new JPopupMenu.Separator());
        continue;
      }
      Presentation p = action.getTemplatePresentation().clone();
      AnActionEvent e = new AnActionEvent(null, context, myPlace, p, ActionManager.getInstance(), 0);
      action.update(e);
      if (!p.isVisible()) continue;
      if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
        JMenu sub = new JMenu(p.getText());
        fill(sub.getPopupMenu(), (ActionGroup) action, context);
        menu.add(sub);
      }
      else if (action instanceof ActionGroup) {
        fill(menu, (ActionGroup) action, context);
      }
      else {
        JMenuItem item = new JMenuItem(p.getText(), p.getIcon());
        item.setEnabled(p.isEnabled());
        item.addActionListener(ev -> ActionManager.getInstance().performAction(action, e));
        menu.add((Component) item);
      }
    }
  }

  public JPopupMenu getComponent() {
    return myMenu;
  }

  public String getPlace() {
    return myPlace;
  }
}
