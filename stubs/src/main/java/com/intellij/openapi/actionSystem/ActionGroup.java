// Stand-in for the IDE platform's group of actions (not the real platform).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
  private boolean myPopup;

  public ActionGroup() {
  }

  public ActionGroup(String shortName, boolean popup) {
    super(shortName);
    myPopup = popup;
  }

  public ActionGroup(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public abstract AnAction[] getChildren(AnActionEvent e);

  public boolean isPopup() {
    return myPopup;
  }

  public void setPopup(boolean popup) {
    myPopup = popup;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
