// Stand-in for the application platform's messaging configuration schema node (not the real platform).
package com.elnovio.pl.system.integration.messaging.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public class MessagingConfigNode extends PLXMLNode {
  public static final XMLChildListDeclaration<MessagingNode> MESSAGINGS = XMLNodeMetadataBuilder.childList("messaging", MessagingNode.class).build();

  public String getDefaultElementName() {
    return "messaging-config";
  }

  public List<MessagingNode> getMessagings() {
    return getChildList(MESSAGINGS);
  }
}
