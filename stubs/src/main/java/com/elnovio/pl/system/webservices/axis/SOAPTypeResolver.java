// Stand-in for the application platform's SOAP type resolver (not the real platform).
package com.elnovio.pl.system.webservices.axis;

public class SOAPTypeResolver {
  public static String getAPINamespace() {
    return "http://elnovio.com/api";
  }
}
