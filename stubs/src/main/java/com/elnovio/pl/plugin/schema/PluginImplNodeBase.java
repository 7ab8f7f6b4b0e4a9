// Stand-in for the application platform's plugin registry schema node (not the real platform).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public abstract class PluginImplNodeBase extends PLXMLNode {
  public static final XMLAttributeDeclaration DISABLED = XMLNodeMetadataBuilder.attribute("disabled", Boolean.class).build();
  public static final XMLAttributeDeclaration ENV = XMLNodeMetadataBuilder.attribute("env", String.class).build();
  public static final XMLAttributeDeclaration SERVER = XMLNodeMetadataBuilder.attribute("server", String.class).build();
  public static final XMLChildListDeclaration<ParamNode> PARAMS = XMLNodeMetadataBuilder.childList("param", ParamNode.class).build();

  public void setDisabled(boolean value) {
    setAttributeValue(DISABLED, String.valueOf(value));
  }

  public String getEnv() {
    return getAttributeValue(ENV);
  }

  public void setEnv(String value) {
    setAttributeValue(ENV, value);
  }

  public String getServer() {
    return getAttributeValue(SERVER);
  }

  public void setServer(String value) {
    setAttributeValue(SERVER, value);
  }

  public List<ParamNode> getParams() {
    return getChildList(PARAMS);
  }

  public boolean hasDuplicateParam(ParamNode param) {
    for (ParamNode other : getParams()) {
      if (other != param && other.getName() != null && other.getName().equals(param.getName())
          && eq(other.getAttributeValue(ParamNode.ENV), param.getAttributeValue(ParamNode.ENV))
          && eq(other.getAttributeValue(ParamNode.SERVER), param.getAttributeValue(ParamNode.SERVER))) {
        return true;
      }
    }
    return false;
  }

  private static boolean eq(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public String getInterface() {
    return getParent() instanceof PluginNode ? ((PluginNode) getParent()).getInterface() : null;
  }
}
