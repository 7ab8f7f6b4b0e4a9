// Stand-in for the application platform's web service registry (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.system.webservices.wsdl.WSDL;
import java.util.SortedMap;
import java.util.TreeMap;

public class SOAPOutboundRegistry {
  private static final SOAPOutboundRegistry INSTANCE = new SOAPOutboundRegistry();
  private final SortedMap<String, WSDL> _wsdlMap = new TreeMap<String, WSDL>();

  public static SOAPOutboundRegistry getInstance() {
    return INSTANCE;
  }

  public SortedMap<String, WSDL> getWSDLMap() {
    return _wsdlMap;
  }

  public void loadWSDL() {
  }
}
