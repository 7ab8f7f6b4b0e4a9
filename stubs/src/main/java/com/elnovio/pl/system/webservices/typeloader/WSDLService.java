// Stand-in for the application platform's WSDL service (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import javax.xml.namespace.QName;
import java.util.LinkedHashSet;
import java.util.Set;

public class WSDLService {
  private final String _name;
  private final String _documentation;
  private final Set<QName> _ports = new LinkedHashSet<QName>();

  public WSDLService(String name, String documentation) {
    _name = name;
    _documentation = documentation;
  }

  public String getName() {
    return _name;
  }

  public Set<QName> getPorts() {
    return _ports;
  }

  public String getDocumentation() {
    return _documentation == null ? "" : _documentation;
  }
}
