/*
 * Copies Perforce settings into the adapter: the path always, and client, user, password and port
 * only when config mode is off.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.scm.P4Adapter;

public class P4StudioAdapter extends P4Adapter
{
  public void updateConfigFromUi( P4SCMAdapterProperties properties )
  {
    setP4Path( properties.getPath() );
    if( !properties.useP4Config() )
    {
      setP4Client( properties.getClient() );
      setP4User( properties.getUser() );
      setP4Password( properties.getPassword() );
      setP4Port( properties.getPort() );
    }
  }
}
