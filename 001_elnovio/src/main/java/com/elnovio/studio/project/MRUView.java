/*
 * Describes an XML element, by default named mru-view, that carries two required string
 * attributes, value and module. Each getter and setter passes the matching shared declaration
 * below to the base node, which looks up or stores the attribute text.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class MRUView extends PLXMLNode
{
  public static final XMLAttributeDeclaration VALUE = XMLNodeMetadataBuilder.attribute( "value", String.class ).required().build();
  public static final XMLAttributeDeclaration MODULE = XMLNodeMetadataBuilder.attribute( "module", String.class ).required().build();

  public String getValue()
  {
    return getAttributeValue( VALUE );
  }
  public void setValue( String value )
  {
    setAttributeValue( VALUE, value );
  }

  public String getModule()
  {
    return getAttributeValue( MODULE );
  }
  public void setModule( String module )
  {
    setAttributeValue( MODULE, module );
  }

  public String getDefaultElementName() {
    return "mru-view";
  }
}
