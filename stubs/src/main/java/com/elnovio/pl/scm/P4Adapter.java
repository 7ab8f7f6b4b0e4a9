// Stand-in for the application platform's Perforce adapter (not the real platform).
package com.elnovio.pl.scm;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

public class P4Adapter implements IScmAdapter {
  private String _p4Path;
  private String _p4Client;
  private String _p4User;
  private String _p4Password;
  private String _p4Port;

  public void setP4Path(String path) {
    _p4Path = path;
  }

  public void setP4Client(String client) {
    _p4Client = client;
  }

  public void setP4User(String user) {
    _p4User = user;
  }

  public void setP4Password(String password) {
    _p4Password = password;
  }

  public void setP4Port(String port) {
    _p4Port = port;
  }

  public String getName() {
    return "Perforce";
  }

  /** No package registry serves the Perforce client (p4), so this adapter cannot run here. */
  public void testConfiguration() throws ScmAdapterException {
    throw new ScmAdapterException("the Perforce client (p4) is not available: no package registry serves it, so this adapter cannot be used here");
  }
}
