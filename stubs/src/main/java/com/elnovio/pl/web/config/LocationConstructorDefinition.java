// Stand-in for the application platform's page-file feature LocationConstructorDefinition.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class LocationConstructorDefinition extends PCFIndexableFeatureBase {
  public LocationConstructorDefinition(AbstractPCFXMLNode node, String attributeName) {
    super(node, attributeName);
  }
}
