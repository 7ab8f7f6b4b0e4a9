/*
 * Finds the Properties tool window of a project by its registered ID and refreshes the titles of
 * its content tabs from their components.
 */
package com.elnovio.studio.properties;

import com.elnovio.studio.view.ILabel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;

public class PropertiesUIHelper {

  /**
   * Returns null when no tool window with that ID is registered for the project.
   */
  public static ToolWindow getPropertiesToolWindow(final Project project) {
    return ToolWindowManager.getInstance(project).getToolWindow(PropertiesEditorFactory.ID);
  }

  /**
   * Each tab whose component implements ILabel takes that component's current display name, and
   * other tabs keep their title. The method does nothing when the window is absent.
   */
  public static void refreshLabels(final Project project) {
    final ToolWindow propertiesToolWindow = getPropertiesToolWindow(project);
    if(propertiesToolWindow == null) {
      return;
    }

    final ContentManager contentManager = propertiesToolWindow.getContentManager();
    final Content[] contents = contentManager.getContents();

    for(final Content content : contents) {
      final JComponent component = content.getComponent();
      if(component instanceof ILabel) {
        content.setDisplayName(((ILabel) component).getDisplayName());
      }
    }
  }

}
