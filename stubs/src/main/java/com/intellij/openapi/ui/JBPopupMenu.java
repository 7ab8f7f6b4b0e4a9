// Stand-in for the IDE platform's popup menu (not the real platform).
package com.intellij.openapi.ui;

import javax.swing.JPopupMenu;

public class JBPopupMenu extends JPopupMenu {
  public JBPopupMenu() {
  }

  public JBPopupMenu(String label) {
    super(label);
  }
}
