/*
 * Drives an EndPointSettingsPanel from automation code by reading and writing its widgets
 * directly. Changes therefore pass through the same filters and listeners as user edits.
 * Authentication fields are reached through the panel's AuthenticationPanel.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;
import com.elnovio.studio.automation.DialogAutomator;

public class EndPointSettingsPanelAutomator implements IEndPointSettingsPanelAutomator
{
  private EndPointSettingsPanel _settingsPanel;

  public EndPointSettingsPanelAutomator( EndPointSettingsPanel settingsPanel )
  {
    _settingsPanel = settingsPanel;
  }

  public int getCallTimeout()
  {
    // Parses the field text; an empty field makes Integer.parseInt throw NumberFormatException.
    return Integer.parseInt(_settingsPanel.getCallTimeoutField().getText());
  }

  public void setCallTimeout( int value )
  {
    _settingsPanel.getCallTimeoutField().setText(Integer.toString(value));
  }

  public void setCallTimeoutWithText( String text )
  {
    // Unlike setCallTimeout, any text can be tried here; the digit filter rejects non-digit text
    // and leaves the field unchanged.
    _settingsPanel.getCallTimeoutField().setText(text);
  }

  public EndPointAuthentication.AuthenticationTypes getAuthenticationType()
  {
    return (EndPointAuthentication.AuthenticationTypes) _settingsPanel.getAuthenticationTypeField().getSelectedItem();
  }

  public void setAuthenticationType( EndPointAuthentication.AuthenticationTypes value )
  {
    // Selecting fires the combo's listener, so the change is subject to shouldEdit like a user
    // pick.
    _settingsPanel.getAuthenticationTypeField().setSelectedItem(value);
  }

  /**
   * These user name and password accessors need the Http type, since for other types the
   * authentication panel is null.
   */
  public String getUserName()
  {
    return getAuthenticationPanel().getUserNameField().getText();
  }

  public void setUserName( String value )
  {
    getAuthenticationPanel().getUserNameField().setText(value);
  }

  public String getPassword()
  {
    return getAuthenticationPanel().getPasswordField().getText();
  }

  public void setPassword( String value )
  {
    getAuthenticationPanel().getPasswordField().setText(value);
  }

  public void clickLookupServicesBtn( boolean expectError )
  {
    // When an error is expected, the OK click is requested before lookupServices runs.
    if( expectError )
    {
      DialogAutomator.instance().clickOk();
    }
    _settingsPanel.getServicesPanel().lookupServices();
  }

  public AuthenticationPanel getAuthenticationPanel()
  {
    return _settingsPanel.getAuthenticationPanel();
  }

  public EndPointAuthentication getAuthentication()
  {
    return _settingsPanel.getSettings().getAuthentication();
  }
}
