// Stand-in for the IDE platform's focus requests (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import java.awt.Component;

public class IdeFocusManager {
  private static final IdeFocusManager ourInstance = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) {
    return ourInstance;
  }

  public ActionCallback requestFocus(Component component, boolean forced) {
    if (component != null) component.requestFocusInWindow();
    return ActionCallback.DONE;
  }
}
