/*
 * Menu action that shows the About popup for the running product, parented to the window the
 * window manager suggests for the current project. On macOS with the system menu bar, it hides
 * itself in the main menu.
 */
package com.elnovio.studio.about;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.wm.WindowManager;

import java.awt.Window;

public class StudioAboutAction extends AnAction implements DumbAware {

  @Override
  public void update(AnActionEvent e) {
    // Visible everywhere except the main menu when the Mac system menu is in use. In all other
    // places, and on all other systems, it stays shown.
    e.getPresentation().setVisible(!SystemInfo.isMacSystemMenu || !ActionPlaces.MAIN_MENU.equals(e.getPlace()));
    e.getPresentation().setText("About");
    e.getPresentation().setDescription("Show information about " + ApplicationNamesInfo.getInstance().getFullProductName());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The project can be absent when no project is open. It is passed on as is to pick the parent
    // window.
    final Project project = e.getData(CommonDataKeys.PROJECT);
    final Window parent = WindowManager.getInstance().suggestParentWindow(project);
    final StudioAboutPopup popup = new StudioAboutPopup();
    popup.show(parent);
  }
}
