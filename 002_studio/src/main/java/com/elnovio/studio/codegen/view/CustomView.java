/*
 * Base class for a bottom tool window that holds a single panel. The constructor builds the panel
 * through createUI. It then queues work on the UI thread that registers the window, adds the panel
 * as its only content, and clears that content when the project is disposed. updateIcon switches
 * between the given icon and its disabled form and can bring the window into view.
 */
package com.elnovio.studio.codegen.view;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class CustomView<T extends JPanel> {

  protected final Project project;
  protected final String windowId;
  protected final T ui;
  protected final Icon activeIcon;
  protected final Icon passiveIcon;

  public CustomView(Project project, ToolWindowManager wm, Icon icon, String windowId) {
    this.project = project;
    this.windowId = windowId;
    activeIcon = icon;
    passiveIcon = IconLoader.getDisabledIcon(activeIcon);
    // createUI runs inside this constructor, before subclass fields are assigned, so
    // implementations may rely only on the fields set above, such as project.
    ui = createUI();

    // Register the view async.
    UIUtil.invokeLaterIfNeeded(() -> {
      // The project can close before the queued task runs; registering then would attach a window
      // to a disposed project.
      if (project.isDisposed()) {
        return;
      }

      ToolWindow tw = wm.registerToolWindow(windowId, false, ToolWindowAnchor.BOTTOM, project, true);
      tw.setToHideOnEmptyContent(true);
      // The window starts with the disabled icon until a subclass reports activity.
      updateIcon(false, false);

      Content content = ContentFactory.SERVICE.getInstance().createContent(ui, "", false);
      tw.getContentManager().addContent(content);

      Disposer.register(project, () -> {
        tw.getContentManager().removeAllContents(true);
      });
    });

  }

  protected abstract T createUI();

  protected void updateIcon(boolean active, boolean show) {
    // Queued on the UI thread with the project's disposed condition, so the update is dropped once
    // the project is gone.
    ApplicationManager.getApplication().invokeLater(() -> {
      ToolWindowManager twManager = ToolWindowManager.getInstance(project);
      ToolWindow tw = twManager.getToolWindow(windowId);
      tw.setIcon(active ? activeIcon : passiveIcon);
      if (show) {
        tw.show(null);
      }
    }, project.getDisposed());
  }

}
