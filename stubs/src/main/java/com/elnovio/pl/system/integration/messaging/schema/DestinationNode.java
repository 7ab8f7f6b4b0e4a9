// Stand-in for the application platform's messaging configuration schema node (not the real platform).
package com.elnovio.pl.system.integration.messaging.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class DestinationNode extends PLXMLNode {
  public static final XMLAttributeDeclaration ID = XMLNodeMetadataBuilder.attribute("id", Integer.class).build();
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration TRANSPORTPLUGIN = XMLNodeMetadataBuilder.attribute("transportplugin", String.class).build();
  public static final XMLAttributeDeclaration REQUESTPLUGIN = XMLNodeMetadataBuilder.attribute("requestplugin", String.class).build();
  public static final XMLAttributeDeclaration REPLYPLUGIN = XMLNodeMetadataBuilder.attribute("replyplugin", String.class).build();
  public static final XMLAttributeDeclaration INITIALRETRYINTERVAL = XMLNodeMetadataBuilder.attribute("initialretryinterval", Integer.class).build();
  public static final XMLAttributeDeclaration MAXRETRIES = XMLNodeMetadataBuilder.attribute("maxretries", Integer.class).build();
  public static final XMLAttributeDeclaration RETRYBACKOFFMULTIPLIER = XMLNodeMetadataBuilder.attribute("retrybackoffmultiplier", Integer.class).build();
  public static final XMLAttributeDeclaration NUMSENDERTHREADS = XMLNodeMetadataBuilder.attribute("numsenderthreads", Integer.class).build();
  public static final XMLAttributeDeclaration CHUNKSIZE = XMLNodeMetadataBuilder.attribute("chunksize", Integer.class).build();
  public static final XMLAttributeDeclaration SHUTDOWNTIMEOUT = XMLNodeMetadataBuilder.attribute("shutdowntimeout", Integer.class).build();
  public static final XMLAttributeDeclaration POLLINTERVAL = XMLNodeMetadataBuilder.attribute("pollinterval", Integer.class).build();
  public static final XMLAttributeDeclaration DISABLED = XMLNodeMetadataBuilder.attribute("disabled", Boolean.class).build();
  public static final XMLAttributeDeclaration INTERNAL = XMLNodeMetadataBuilder.attribute("internal", Boolean.class).build();
  public static final XMLChildListDeclaration<EventNode> EVENTS = XMLNodeMetadataBuilder.childList("event", EventNode.class).build();

  public String getDefaultElementName() {
    return "destination";
  }

  public boolean isInternal() {
    return Boolean.valueOf(getAttributeValue(INTERNAL));
  }

  public boolean isDestinationIdValid() {
    String id = getAttributeValue(ID);
    try {
      return id != null && isDestinationIdValid(Integer.valueOf(id.trim()));
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public boolean isDestinationIdValid(Integer id) {
    return id != null && id.intValue() >= 0;
  }
}
