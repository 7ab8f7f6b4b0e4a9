// Stand-in for the application platform's page-file feature PCFVarSymbolFromCodeBlock.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class PCFVarSymbolFromCodeBlock extends PCFIndexableFeatureBase {
  public PCFVarSymbolFromCodeBlock(AbstractPCFXMLNode node, String attributeName) {
    super(node, attributeName);
  }
}
