// Stand-in for the application platform's page-file schema symbol visible in an element's scope.
package com.elnovio.pcf.api;

import com.elnovio.simplexml.api.IXmlElement;

public interface IScopeSymbol extends ISymbol {
  IXmlElement getContext();
  String getAttributeContextName();
}
