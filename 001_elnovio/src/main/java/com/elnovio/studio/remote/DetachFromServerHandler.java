/*
 * Menu action handler, enabled only while a remote connection exists, that asks the shared
 * connection manager to disconnect.
 */
package com.elnovio.studio.remote;

import com.elnovio.studio.util.actions.ConditionalActionHandler;

import java.awt.event.ActionEvent;

public class DetachFromServerHandler implements ConditionalActionHandler
{
  public boolean isEnabled()
  {
    return RemoteConnectionManager.instance().isConnected();
  }

  public void actionPerformed( ActionEvent e )
  {
    RemoteConnectionManager.instance().disconnect();
  }
}
