// Stand-in for the application platform's web service authentication (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

public class SimpleEndPointAuthentication extends EndPointAuthentication {
  private String _userName;
  private String _password;

  public String getUserName() {
    return _userName;
  }

  public void setUserName(String userName) {
    _userName = userName;
  }

  public String getPassword() {
    return _password;
  }

  public void setPassword(String password) {
    _password = password;
  }
}
