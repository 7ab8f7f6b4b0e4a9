// Stand-in for the IDE platform's menu of an action group (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.Toggleable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

/**
 * A group shown as a menu: each time it opens, every action's update() sets the text, enabled and
 * visible state (and the check of a two-state action) of its item; a sub-group marked popup is a sub-menu, other groups are inlined; a
 * click runs the action through ActionManager.performAction in the data context that the menu was shown in.
 */
public class ActionMenu extends JMenu {

  public ActionMenu(ActionGroup group, String text, String place, Supplier<DataContext> context) {
    super(text);
    addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        getPopupMenu().removeAll();
        fill(getPopupMenu(), group, place, context);
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
  }

  /** The presentation of the action in a menu, made anew from its template for each update. */
  private static Presentation presentation(AnAction action) {
    return action.getTemplatePresentation().clone();
  }

  /** The action's menu presentation after its update() in the context; disabled when the update fails. */
  public static Presentation update(AnAction action, String place, DataContext context) {
    return update(action, presentation(action), place, context);
  }

  /** The presentation after the action's update() in the context; disabled when the update fails. */
  public static Presentation update(AnAction action, Presentation p, String place, DataContext context) {
    try {
      AnActionEvent e = new AnActionEvent(null, context, place, p, ActionManager.getInstance(), 0);
      // the item of a two-state action shows the state that the action reports
      if (action instanceof ToggleAction) p.putClientProperty(Toggleable.SELECTED_PROPERTY, ((ToggleAction) action).isSelected(e));
      action.update(e);
    }
    catch (RuntimeException | LinkageError e) {
      System.err.println("Update of " + action.getClass().getName() + " failed:");
      e.printStackTrace();
      p.setEnabled(false);
    }
    return p;
  }

  /** Adds the items of the group's children to the menu, as the group stands in the context now. */
  public static void fill(Container menu, ActionGroup group, String place, Supplier<DataContext> context) {
    DataContext now = context.get();
    AnActionEvent groupEvent = new AnActionEvent(null, now, place, group.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
    for (AnAction action : group.getChildren(groupEvent)) {
      if (action instanceof Separator) {
        menu.add(new JPopupMenu.Separator());
        continue;
      }
      Presentation p = update(action, place, now);
      if (!p.isVisible()) continue;
      if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
        ActionMenu sub = new ActionMenu((ActionGroup) action, p.getText(), place, context);
        sub.setEnabled(p.isEnabled());
        sub.setMnemonic(p.getMnemonic());
        menu.add(sub);
      }
      else if (action instanceof ActionGroup) {
        fill(menu, (ActionGroup) action, place, context);
      }
      else {
        JMenuItem item = action instanceof Toggleable ? new JCheckBoxMenuItem(p.getText(), p.getIcon(), Boolean.TRUE.equals(p.getClientProperty(Toggleable.SELECTED_PROPERTY)))
            : new JMenuItem(p.getText(), p.getIcon());
        item.setEnabled(p.isEnabled());
        item.setMnemonic(p.getMnemonic());
        item.setToolTipText(p.getDescription());
        item.setAccelerator(ActionManager.getInstance().getKeyStroke(action));
        // as the platform's menu item: the action's input event is a click on the item, in the context that the menu was shown in
        item.addActionListener(ev -> perform(action, place, now, new MouseEvent(item, MouseEvent.MOUSE_PRESSED, ev.getWhen(), ev.getModifiers(), item.getWidth() / 2, item.getHeight() / 2, 1, false)));
        menu.add(item);
      }
    }
  }

  /** Runs the action in the context given (the menu's, or the window's at a key press), when its update still finds it enabled. */
  public static void perform(AnAction action, String place, DataContext context) {
    perform(action, place, context, EventQueue.getCurrentEvent() instanceof InputEvent ? (InputEvent) EventQueue.getCurrentEvent() : null);
  }

  private static void perform(AnAction action, String place, DataContext context, InputEvent input) {
    Presentation p = presentation(action);
    AnActionEvent e = new AnActionEvent(input, context, place, p, ActionManager.getInstance(), input == null ? 0 : input.getModifiersEx());
    action.beforeActionPerformedUpdate(e);
    if (p.isEnabled() && p.isVisible()) ActionManager.getInstance().performAction(action, e);
  }
}
