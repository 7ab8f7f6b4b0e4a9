/*
 * Node for the Plugins section, holding the class names of studio plugins to instantiate.
 */
package com.elnovio.studio.plugin;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.List;

public class StudioPlugin extends PLXMLNode {
  public static final XMLChildListDeclaration<ClassName> CLASS_NAMES = XMLNodeMetadataBuilder.childList("ClassName", ClassName.class).build();

  @Override
  public String getDefaultElementName() {
    return "Plugins";
  }

  /**
   * Returns the ClassName children listed under this section.
   */
  public List<ClassName> getClassNames() {
    return getChildList(CLASS_NAMES);
  }
}
