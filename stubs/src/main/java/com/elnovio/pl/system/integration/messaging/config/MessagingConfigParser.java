// Stand-in for the application platform's messaging configuration parser (not the real platform).
package com.elnovio.pl.system.integration.messaging.config;

import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.pl.system.integration.messaging.schema.EventNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingNode;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import org.xml.sax.Attributes;
import javax.xml.namespace.QName;
import java.io.File;

public class MessagingConfigParser {
  /**
   * Reads a messaging configuration file.
   */
  public static MessagingConfigNode parseMessagingConfig(File file) {
    return (MessagingConfigNode) new XMLParser<PLXMLNode>(new XMLNodeFactory<PLXMLNode>() {
      public PLXMLNode createNode(QName qname, PLXMLNode parent, Attributes attributes) {
        String name = qname.getLocalPart();
        if (name.equals("messaging-config")) {
          return new MessagingConfigNode();
        } else if (name.equals("messaging")) {
          return new MessagingNode();
        } else if (name.equals("destination")) {
          return new DestinationNode();
        } else if (name.equals("event")) {
          return new EventNode();
        }
        return null;
      }
    }).parseFile(file);
  }
}
