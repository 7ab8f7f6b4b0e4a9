package com.elnovio.studio.remote;

/**
 * Connection listener defines callbacks for different connection events.
 */
public interface IConnectionListener
{
  /**
   * Notify when the connection process has initiated.
   */
  void connecting();

  /**
   * Notifies when connection has been initialized.
   */
  void connected();

  /**
   * Notifies when the disconnect process has begun.
   */
  void disconnecting();

  /**
   * Notifies when the disconnection has completed.
   */
  void disconnected();
}
