/*
 * One XML element naming a smart-fix mode the user turned off. CodeCompletionProperties writes its
 * required "mode" attribute from the enum name and reads it back.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class DisallowedSmartfixMode extends PLXMLNode {
  public static final XMLAttributeDeclaration MODE = XMLNodeMetadataBuilder.attribute("mode", String.class).required().build();
  
  public String getDefaultElementName() {
    return "disallowed-smartfix";
  }
}
