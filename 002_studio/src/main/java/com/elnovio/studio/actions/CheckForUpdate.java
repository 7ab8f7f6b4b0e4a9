/*
 * Action that forces an immediate update check through the environment's update service. It does
 * nothing when no service is available.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.init.StudioEnvironment;
import com.elnovio.studio.update.StudioUpdateService;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;

public class CheckForUpdate extends AnAction implements DumbAware {
  @Override
  public void actionPerformed(AnActionEvent e) {
    StudioUpdateService updateService = StudioEnvironment.getInstance().getUpdateService();
    if (updateService != null) {
      updateService.forceCheck();
    }
  }
}
