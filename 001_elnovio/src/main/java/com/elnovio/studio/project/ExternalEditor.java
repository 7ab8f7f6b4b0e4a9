/*
 * XML node for one external-editor element that pairs a required file extension with a required
 * editor path; ExternalEditors looks up the path by extension, and the config panel's table edits
 * both.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ExternalEditor extends PLXMLNode
{
  public static final XMLAttributeDeclaration<String> EXTENSION = XMLNodeMetadataBuilder.attribute( "extension", String.class ).required().build();
  public static final XMLAttributeDeclaration<String> EDITOR_PATH = XMLNodeMetadataBuilder.attribute( "editor-path", String.class ).required().build();

  public String getDefaultElementName()
  {
    return "external-editor";
  }
}
