/*
 * Automation contract for an end-point view: its name and WSDL fields, settings tabs, fingerprint,
 * the go and WSDL-edit actions, and commit.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.api.automation.IAutomator;

import gw.util.fingerprint.FP64;

public interface IEndPointViewAutomator extends IAutomator
{
  public String getName();

  public void setName( String name );

  public String getWsdlLocation();

  public void setWsdlLocation( String wsdlLocation );

  public IEndPointSettingsPanelAutomator getActiveSettingsPanel();

  public IEndPointSettingsPanelAutomator selectSettingsPanel( String env, String server );

  public FP64 getFingerPrint();

  public void clickGoBtn( boolean expectError );

  public EndPointPanelBase getPanel();

  public void commit();

  public void editWSDLUrl();
}
