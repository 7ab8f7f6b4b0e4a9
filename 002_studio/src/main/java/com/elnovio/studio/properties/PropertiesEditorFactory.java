/*
 * Sets up the docked Properties tool window without adding any content; the window hides when it
 * has no content and does not auto-hide.
 */
package com.elnovio.studio.properties;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

public class PropertiesEditorFactory implements ToolWindowFactory {

  /**
   * PropertiesUIHelper looks the window up by this ID.
   */
  public static String ID = "Properties";

  @Override
  public void createToolWindowContent(Project project, ToolWindow toolWindow) {
    toolWindow.setToHideOnEmptyContent(true);
    toolWindow.setAutoHide(false);
    toolWindow.setType(ToolWindowType.DOCKED, null);
  }

}
