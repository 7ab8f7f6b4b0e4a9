// Stand-in for the application platform's WSDL (not the real platform).
package com.elnovio.pl.system.webservices.wsdl;

import gw.lang.reflect.gs.IGosuClass;

public class WSDL {
  private final String _implClassName;

  public WSDL(String implClassName) {
    _implClassName = implClassName;
  }

  public WSDL(IGosuClass type, String namespace) {
    this(type.getName());
  }

  public String getImplClassName() {
    return _implClassName;
  }

  public boolean invalidateIfContainedType(String typeName) {
    return false;
  }
}
