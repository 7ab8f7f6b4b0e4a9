/*
 * Automation contract for the Perforce settings panel: choose the config mode, then fill in
 * client, password, path, port and user.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.automation.IAutomator;

public interface IP4PropertyPanelAutomator extends IAutomator
{
  void setUseP4Config( boolean useDefaultConfig );
  void setClient( String client );
  void setPassword( String password );
  void setPath( String path );
  void setPort( int port );
  void setUser( String user );
}
