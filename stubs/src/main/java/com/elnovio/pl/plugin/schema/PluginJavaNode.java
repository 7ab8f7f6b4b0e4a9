// Stand-in for the application platform's plugin registry schema node (not the real platform).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class PluginJavaNode extends PluginImplNodeBase {
  public static final XMLAttributeDeclaration JAVACLASS = XMLNodeMetadataBuilder.attribute("javaclass", String.class).build();
  public static final XMLAttributeDeclaration PLUGINDIR = XMLNodeMetadataBuilder.attribute("plugindir", String.class).build();

  public String getDefaultElementName() {
    return "plugin-java";
  }
}
