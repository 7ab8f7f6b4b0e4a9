// Stand-in for the application platform's server mode (not the real platform).
package com.elnovio.pl.system.server;

public class ServerModeImpl {
  private static final ServerModeImpl INSTANCE = new ServerModeImpl();
  private boolean _dev;

  public static ServerModeImpl getInstance() {
    return INSTANCE;
  }

  public void setDevMode() {
    _dev = true;
  }

  public boolean isDev() {
    return _dev;
  }
}
