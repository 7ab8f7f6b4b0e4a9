// Stand-in for the application platform's page-file feature PCFVariableSymbol.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class PCFVariableSymbol extends PCFIndexableFeatureBase {
  public PCFVariableSymbol(AbstractPCFXMLNode node, String attributeName) {
    super(node, attributeName);
  }
}
