// Stand-in for the IDE platform's toolbar of action buttons (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One button for each action of the group, the actions of nested groups in their place and a popup
 * group as a button opening its menu. While the toolbar shows, each action's update() sets the text,
 * icon, enabled, visible and checked state of its button twice a second; the buttons are made anew
 * when the actions change. The icons are blank here, so a button shows its text (or description) too,
 * and a horizontal toolbar wraps its buttons into rows.
 */
public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final String myPlace;
  private final ActionGroup myGroup;
  private final boolean myHorizontal;
  private JComponent myTarget;
  private final Map<AnAction, Presentation> myPresentations = new HashMap<>();
  private final Map<AnAction, JComponent> myButtons = new HashMap<>();
  private List<AnAction> myActions = new ArrayList<>();
  private final Timer myTimer = new Timer(500, e -> updateActionsImmediately());

  public ActionToolbarImpl(String place, ActionGroup group, boolean horizontal) {
    myPlace = place;
    myGroup = group;
    myHorizontal = horizontal;
    setLayout(horizontal ? new FlowLayout(FlowLayout.LEFT, 0, 0) : new BoxLayout(this, BoxLayout.Y_AXIS));
    updateActionsImmediately();
  }

  /** A horizontal toolbar wraps its buttons into as many rows as its width needs. */
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (!myHorizontal || getWidth() == 0) return size;
    Insets in = getInsets();
    int width = getWidth() - in.left - in.right, x = 0, y = in.top + in.bottom, row = 0;
    for (Component c : getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      if (x > 0 && x + d.width > width) {
        y += row;
        x = row = 0;
      }
      x += d.width;
      row = Math.max(row, d.height);
    }
    return new Dimension(size.width, y + row);
  }

  public void addNotify() {
    super.addNotify();
    myTimer.start();
  }

  public void removeNotify() {
    myTimer.stop();
    super.removeNotify();
  }

  public JComponent getComponent() {
    return this;
  }

  public List<AnAction> getActions() {
    return new ArrayList<>(myActions);
  }

  public DataContext getToolbarDataContext() {
    return DataManager.getInstance().getDataContext(myTarget != null ? myTarget : this);
  }

  public void setTargetComponent(JComponent component) {
    myTarget = component;
  }

  public void updateActionsImmediately() {
    DataContext context = getToolbarDataContext();
    List<AnAction> actions = new ArrayList<>();
    expand(myGroup, context, actions);
    if (!actions.equals(myActions)) {
      removeAll();
      myButtons.clear();
      for (AnAction action : actions) add(action instanceof Separator ? new JToolBar.Separator() : button(action));
      myActions = actions;
      revalidate();
      repaint();
    }
    else if (getPreferredSize().height != getHeight()) revalidate();
    for (AnAction action : actions) {
      if (action instanceof Separator) continue;
      Presentation p = ActionMenu.update(action, presentation(action), myPlace, context);
      JComponent c = myButtons.get(action);
      c.setVisible(p.isVisible());
      c.setEnabled(p.isEnabled());
      if (!(c instanceof AbstractButton)) continue;
      AbstractButton b = (AbstractButton) c;
      b.setText(p.getText() != null ? p.getText() : p.getDescription());
      b.setIcon(p.getIcon());
      b.setToolTipText(p.getDescription() != null ? p.getDescription() : p.getText());
      if (action instanceof Toggleable) b.setSelected(Boolean.TRUE.equals(p.getClientProperty(Toggleable.SELECTED_PROPERTY)));
    }
  }

  /** Adds the children of the group, the children of a nested group that is no popup in its place. */
  private void expand(ActionGroup group, DataContext context, List<AnAction> actions) {
    AnActionEvent e = new AnActionEvent(null, context, myPlace, presentation(group), ActionManager.getInstance(), 0);
    for (AnAction action : group.getChildren(e)) {
      if (action instanceof ActionGroup && !((ActionGroup) action).isPopup() && !(action instanceof CustomComponentAction)) expand((ActionGroup) action, context, actions);
      else actions.add(action);
    }
  }

  private Presentation presentation(AnAction action) {
    return myPresentations.computeIfAbsent(action, a -> a.getTemplatePresentation().clone());
  }

  /** The action's own component, or a button that runs the action (or opens the menu of a popup group) when its update finds it enabled. */
  private JComponent button(AnAction action) {
    Presentation p = presentation(action);
    if (action instanceof CustomComponentAction) {
      myButtons.put(action, ((CustomComponentAction) action).createCustomComponent(p, myPlace));
      return myButtons.get(action);
    }
    AbstractButton b = action instanceof Toggleable ? new JToggleButton() : new JButton();
    b.setMargin(new Insets(2, 4, 2, 4));
    b.addActionListener(ev -> {
      if (action instanceof ActionGroup) {
        ActionManager.getInstance().createActionPopupMenu(myPlace, (ActionGroup) action).getComponent().show(b, 0, b.getHeight());
        return;
      }
      MouseEvent click = new MouseEvent(b, MouseEvent.MOUSE_PRESSED, ev.getWhen(), ev.getModifiers(), b.getWidth() / 2, b.getHeight() / 2, 1, false);
      AnActionEvent e = new AnActionEvent(click, getToolbarDataContext(), myPlace, p, ActionManager.getInstance(), ev.getModifiers());
      action.beforeActionPerformedUpdate(e);
      if (p.isEnabled() && p.isVisible()) ActionManager.getInstance().performAction(action, e);
      updateActionsImmediately();
    });
    myButtons.put(action, b);
    return b;
  }
}
