// Stand-in for the IDE platform's toolbar of actions (not the real platform).
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;
import java.awt.Dimension;
import java.util.List;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  JComponent getComponent();

  List<AnAction> getActions();

  DataContext getToolbarDataContext();

  void updateActionsImmediately();

  void setTargetComponent(JComponent component);
}
