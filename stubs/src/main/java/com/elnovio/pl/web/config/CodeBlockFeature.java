// Stand-in for the application platform's page-file feature CodeBlockFeature.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class CodeBlockFeature extends PCFIndexableFeatureBase {
  public CodeBlockFeature(AbstractPCFXMLNode node, String attributeName) {
    super(node, attributeName);
  }
}
