// Stand-in for the IDE platform's popup menu of actions (not the real platform).
package com.intellij.openapi.actionSystem;

import javax.swing.JPopupMenu;

public interface ActionPopupMenu {
  JPopupMenu getComponent();

  String getPlace();
}
