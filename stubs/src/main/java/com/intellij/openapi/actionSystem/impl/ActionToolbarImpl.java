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
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final String myPlace;
  private final ActionGroup myGroup;
  private JComponent myTarget;

  public ActionToolbarImpl(String place, ActionGroup group, boolean horizontal) {
    myPlace = place;
    myGroup = group;
    setLayout(new BoxLayout(this, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
    updateActionsImmediately();
  }

  public JComponent getComponent() {
    return this;
  }

  public List<AnAction> getActions() {
    return new ArrayList<>(Arrays.asList(myGroup.getChildren(null)));
  }

  public DataContext getToolbarDataContext() {
    return DataManager.getInstance().getDataContext(myTarget != null ? myTarget : this);
  }

  public void setTargetComponent(JComponent component) {
    myTarget = component;
  }

  public void updateActionsImmediately() {
    removeAll();
    for (AnAction action : getActions()) {
      if (action instanceof Separator) {
        add(new JToolBar.Separator());
        continue;
      }
      Presentation p = action.getTemplatePresentation().clone();
      if (action instanceof CustomComponentAction) {
        add(((CustomComponentAction) action).createCustomComponent(p, myPlace));
        continue;
      }
      JButton button = new JButton(p.getIcon() != null ? null : p.getText(), p.getIcon());
      button.setToolTipText(p.getDescription() != null ? p.getDescription() : p.getText());
      button.addActionListener(ev -> {
        AnActionEvent e = new AnActionEvent(null, getToolbarDataContext(), myPlace, p, ActionManager.getInstance(), ev.getModifiers());
        action.update(e);
        if (p.isEnabled()) ActionManager.getInstance().performAction(action, e);
      });
      add(button);
    }
    revalidate();
  }
}
