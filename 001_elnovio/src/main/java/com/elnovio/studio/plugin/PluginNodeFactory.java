/*
 * Maps each XML element name in a plugin-config file to the node class that represents it, so the
 * parser builds a typed tree rooted at BasePluginNode.
 */
package com.elnovio.studio.plugin;

import gw.xml.XMLInternData;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLUtilities;
import gw.xml.parser2.PLXMLNode;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

public class PluginNodeFactory implements XMLNodeFactory<PLXMLNode>, XMLInternData {
  public PLXMLNode createNode( QName qname, PLXMLNode parent, Attributes attributes ) {
    String elementName = XMLUtilities.qnameToString(qname);

    if(elementName.equals( "serialization" )) {
      return new BasePluginNode();
    } else if(elementName.equals( "Plugins" )) {
      return new StudioPlugin();
    } else if(elementName.equals( "Initializers" )) {
      return new Initializer();
    } else if(elementName.equals( "Services" )) {
      return new StudioService();
    } else if(elementName.equals( "Resources" )) {
      return new StudioResource();
    } else if(elementName.equals( "ClassName" )) {
      return new ClassName();
    } else {
      // Element names not listed above yield no node.
      return null;
    }
  }
  /**
   * Tells the parser, through XMLInternData, to intern this tree's data.
   */
  public boolean shouldIntern() {
    return true;
  }
}
