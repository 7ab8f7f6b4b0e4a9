package com.elnovio.studio.remote;

/**
 * Default listener for connection events.
 */
public class ConnectionAdapter implements IConnectionListener
{
  /**
   * @see com.elnovio.studio.remote.IConnectionListener#connecting()
   */
  public void connecting()
  {
  }

  /**
   * @see com.elnovio.studio.remote.IConnectionListener#connected()
   */
  public void connected()
  {
  }

  /**
   * @see com.elnovio.studio.remote.IConnectionListener#disconnecting()
   */
  public void disconnecting()
  {
  }

  /**
   * @see com.elnovio.studio.remote.IConnectionListener#disconnected()
   */
  public void disconnected()
  {
  }
}
