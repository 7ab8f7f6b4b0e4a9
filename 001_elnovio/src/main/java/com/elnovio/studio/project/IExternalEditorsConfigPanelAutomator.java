/*
 * Automation hook that sets the external editors panel's diff tool path.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomator;

public interface IExternalEditorsConfigPanelAutomator extends IAutomator
{
  void setDiffToolPath( String path );
}
