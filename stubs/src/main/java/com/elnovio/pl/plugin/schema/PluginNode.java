// Stand-in for the application platform's plugin registry schema node (not the real platform).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.ArrayList;
import java.util.List;

public class PluginNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration INTERFACE = XMLNodeMetadataBuilder.attribute("interface", String.class).build();
  public static final XMLChildListDeclaration<PluginGosuNode> PLUGIN_GOSUS = XMLNodeMetadataBuilder.childList("plugin-gosu", PluginGosuNode.class).build();
  public static final XMLChildListDeclaration<PluginJavaNode> PLUGIN_JAVAS = XMLNodeMetadataBuilder.childList("plugin-java", PluginJavaNode.class).build();

  public String getDefaultElementName() {
    return "plugin";
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getInterface() {
    return getAttributeValue(INTERFACE);
  }

  public void setInterface(String value) {
    setAttributeValue(INTERFACE, value);
  }

  public PluginImplNodeBase[] getPluginImpls() {
    List<PluginImplNodeBase> impls = new ArrayList<PluginImplNodeBase>();
    impls.addAll(getChildList(PLUGIN_GOSUS));
    impls.addAll(getChildList(PLUGIN_JAVAS));
    return impls.toArray(new PluginImplNodeBase[impls.size()]);
  }
}
