// Stand-in for the application platform's web service authentication (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

public class EndPointAuthentication {
  public enum AuthenticationTypes {
    None, Http
  }
}
