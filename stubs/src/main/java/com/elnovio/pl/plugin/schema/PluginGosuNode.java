// Stand-in for the application platform's plugin registry schema node (not the real platform).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class PluginGosuNode extends PluginImplNodeBase {
  public static final XMLAttributeDeclaration GOSUCLASS = XMLNodeMetadataBuilder.attribute("gosuclass", String.class).build();

  public String getDefaultElementName() {
    return "plugin-gosu";
  }
}
