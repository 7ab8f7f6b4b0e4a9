/*
 * Leaf node whose text the registry reads as one class name.
 */
package com.elnovio.studio.plugin;

import gw.xml.parser2.PLXMLNode;

public class ClassName extends PLXMLNode {
  @Override
  public String getDefaultElementName() {
    return "class-name";
  }
}
