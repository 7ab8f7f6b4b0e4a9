// Stand-in for the application platform's entity display name configuration node (not the real platform).
package com.elnovio.pl.system.entity.displayName;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class DisplayNameNode extends PLXMLNode {
  public static final XMLAttributeDeclaration TYPE = XMLNodeMetadataBuilder.attribute("type", String.class).build();

  public String getDefaultElementName() {
    return "DisplayName";
  }

  public String getType() {
    return getAttributeValue(TYPE);
  }

  public String getExpression() {
    return getText();
  }
}
