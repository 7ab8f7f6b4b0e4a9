// Stand-in for the application platform's messaging configuration schema node (not the real platform).
package com.elnovio.pl.system.integration.messaging.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public class MessagingNode extends PLXMLNode {
  public static final XMLAttributeDeclaration ENV = XMLNodeMetadataBuilder.attribute("env", String.class).build();
  public static final XMLChildListDeclaration<DestinationNode> DESTINATIONS = XMLNodeMetadataBuilder.childList("destination", DestinationNode.class).build();

  public String getDefaultElementName() {
    return "messaging";
  }

  public String getEnv() {
    return getAttributeValue(ENV);
  }

  public void setEnv(String value) {
    setAttributeValue(ENV, value);
  }

  public List<DestinationNode> getDestinations() {
    return getChildList(DESTINATIONS);
  }
}
