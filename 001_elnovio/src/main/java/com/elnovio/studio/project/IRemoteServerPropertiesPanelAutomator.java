package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Automation hook for the remote server properties panel's URL and connect-script fields.
 */
public interface IRemoteServerPropertiesPanelAutomator extends IAutomator
{
  /**
   * Sets the url in URL field.
   *
   * @param url url to set
   */
  void setUrl(String url);

  /**
   * Sets the connect script.
   *
   * @param connectScript the connect script to set
   */
  void setConnectScript(String connectScript);
}
