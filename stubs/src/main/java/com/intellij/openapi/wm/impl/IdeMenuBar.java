// Stand-in for the IDE platform's main menu bar (not the real platform).
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.ActionMenu;

import javax.swing.JMenuBar;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * One menu for each group of the registered main menu, as the groups stand when the menu bar is made
 * and whenever the mouse comes to it with no menu open.
 */
public class IdeMenuBar extends JMenuBar {
  private final Supplier<DataContext> myContext;
  private List<ActionGroup> myGroups;
  private final MouseAdapter myUpdater = new MouseAdapter() {
    @Override
    public void mouseEntered(MouseEvent e) {
      if (!isSelected()) updateMenus();
    }
  };

  public IdeMenuBar(Supplier<DataContext> context) {
    myContext = context;
    updateMenus();
    addMouseListener(myUpdater);
  }

  /** Shows the visible groups of the main menu with their current text; the menus are made anew only when the groups shown change. */
  public void updateMenus() {
    ActionGroup main = (ActionGroup) ActionManager.getInstance().getAction(ActionPlaces.MAIN_MENU);
    DataContext context = myContext.get();
    List<ActionGroup> groups = new ArrayList<>();
    List<Presentation> presentations = new ArrayList<>();
    for (AnAction action : main.getChildren(null)) {
      if (!(action instanceof ActionGroup)) continue;
      Presentation p = ActionMenu.update(action, ActionPlaces.MAIN_MENU, context);
      if (!p.isVisible()) continue;
      groups.add((ActionGroup) action);
      presentations.add(p);
    }
    if (!groups.equals(myGroups)) {
      removeAll();
      for (ActionGroup group : groups) {
        ActionMenu menu = new ActionMenu(group, null, ActionPlaces.MAIN_MENU, myContext);
        menu.addMouseListener(myUpdater);
        add(menu);
      }
      myGroups = groups;
      revalidate();
      repaint();
    }
    for (int i = 0; i < groups.size(); i++) {
      getMenu(i).setText(presentations.get(i).getText());
      getMenu(i).setEnabled(presentations.get(i).isEnabled());
      getMenu(i).setMnemonic(presentations.get(i).getMnemonic());
    }
  }
}
