// Stand-in for the application platform's WSDL loader (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import java.util.ArrayList;
import java.util.List;

public class SOAPLoader {
  private final IEndPoint _endPoint;

  public SOAPLoader(IEndPoint endPoint) {
    _endPoint = endPoint;
  }

  public List<WSDLBinding> getAllBindings() {
    return new ArrayList<WSDLBinding>();
  }
}
