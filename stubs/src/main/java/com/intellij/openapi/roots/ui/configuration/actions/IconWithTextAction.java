// Stand-in for the IDE platform's action shown with icon and text (not the real platform).
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class IconWithTextAction extends AnAction implements CustomComponentAction {
  protected IconWithTextAction() {
  }

  protected IconWithTextAction(String text) {
    super(text);
  }

  protected IconWithTextAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public JComponent createCustomComponent(Presentation presentation, String place) {
    return new ActionButtonWithText(this, presentation, place, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE);
  }
}
