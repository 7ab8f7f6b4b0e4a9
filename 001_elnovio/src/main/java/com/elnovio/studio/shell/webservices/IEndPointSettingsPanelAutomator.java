/*
 * Automation contract for a single end-point settings tab. It reads and sets the call timeout, the
 * authentication type, the user name and the password, clicks the lookup-services button, and
 * exposes the authentication panel and its EndPointAuthentication.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;
import com.elnovio.studio.api.automation.IAutomator;

public interface IEndPointSettingsPanelAutomator extends IAutomator
{
  public int getCallTimeout();

  public void setCallTimeout( int timeout );

  /**
   * Sets the timeout from raw text rather than an int.
   */
  public void setCallTimeoutWithText( String timeout );

  public EndPointAuthentication.AuthenticationTypes getAuthenticationType();

  public void setAuthenticationType( EndPointAuthentication.AuthenticationTypes authenticationType );

  public String getUserName();

  public void setUserName( String userName );

  public String getPassword();

  public void setPassword( String password );

  public void clickLookupServicesBtn( boolean expectError );

  public AuthenticationPanel getAuthenticationPanel();

  public EndPointAuthentication getAuthentication();
}
