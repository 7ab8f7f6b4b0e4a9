// Stand-in for the application platform's web service type loader (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

public class SOAPLocalTypeLoader {
  private static final SOAPLocalTypeLoader INSTANCE = new SOAPLocalTypeLoader();

  public static SOAPLocalTypeLoader getInstance() {
    return INSTANCE;
  }

  public void reloadWSDL() {
  }
}
