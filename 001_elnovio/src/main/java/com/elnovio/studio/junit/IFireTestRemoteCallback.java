package com.elnovio.studio.junit;

/**
 * A RemoteCallback for fire test interactions.
 */
public interface IFireTestRemoteCallback extends ITestCallback {
  public void shutdown();

  /**
   * Callers set the running state and read it back through isRunning.
   */
  public void setRunning(boolean running);

  public boolean isRunning();

  /**
   * Sends a fire test command.
   */
  void sendCommand(String[] commandArguments);
}
