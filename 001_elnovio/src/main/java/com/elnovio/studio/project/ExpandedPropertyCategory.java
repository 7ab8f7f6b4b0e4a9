/*
 * Describes an XML element named property-category that carries a required string attribute, name;
 * NAME is the declaration used to access it.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ExpandedPropertyCategory extends PLXMLNode
{
  public static final XMLAttributeDeclaration<String> NAME = XMLNodeMetadataBuilder.attribute( "name", String.class ).required().build();

  public String getDefaultElementName()
  {
    return "property-category";
  }
}
