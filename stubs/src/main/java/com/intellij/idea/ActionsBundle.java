// Stand-in for the IDE platform's action texts (not the real platform).
package com.intellij.idea;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

public class ActionsBundle {
  public static String actionText(String actionId) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    return action == null ? actionId : action.getTemplatePresentation().getText();
  }

  public static String message(String key, Object... params) {
    return key;
  }
}
