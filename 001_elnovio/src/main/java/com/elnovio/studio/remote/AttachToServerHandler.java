/*
 * Menu action handler, enabled only while no remote connection exists, that asks the shared
 * connection manager to connect.
 */
package com.elnovio.studio.remote;

import com.elnovio.studio.util.actions.ConditionalActionHandler;

import java.awt.event.ActionEvent;

public class AttachToServerHandler implements ConditionalActionHandler
{
  public boolean isEnabled()
  {
    return !RemoteConnectionManager.instance().isConnected();
  }

  public void actionPerformed( ActionEvent e )
  {
    RemoteConnectionManager.instance().connect();
  }
}
