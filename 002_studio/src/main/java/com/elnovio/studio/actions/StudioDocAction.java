/*
 * Opens the Studio user documentation page in the browser.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.project.DumbAware;

public class StudioDocAction extends AnAction implements DumbAware
{
  public static final String STUDIO_DOCUMENTATION_LINK = "https://wiki.example/display/STDO/Granite+Studio+User+Documentation";

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    BrowserUtil.browse( STUDIO_DOCUMENTATION_LINK );
  }

  @Override
  public void update( AnActionEvent e )
  {
    // The fixed link is what actually opens; the application-info URL only gates visibility. The
    // project null check comes before getInstance, so getInstance never receives null, and
    // customer builds hide the action.
    e.getPresentation().setEnabledAndVisible(
      ApplicationInfoImpl.getShadowInstance().getDocumentationUrl() != null &&
      e.getProject() != null &&
      !StudioApplication.getInstance(e.getProject()).isCustomerBuild());
  }

}
