// Stand-in for the application platform's entity display name configuration node (not the real platform).
package com.elnovio.pl.system.entity.displayName;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.IType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import gw.lang.parser.ISymbol;
import java.util.Collections;
import java.util.List;

public class EntityNode extends PLXMLNode implements Comparable<EntityNode> {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLChildListDeclaration<DisplayNameNode> DISPLAY_NAMES = XMLNodeMetadataBuilder.childList("DisplayName", DisplayNameNode.class).build();
  public static final XMLChildElementDeclaration<ColumnsNode> COLUMNS = XMLNodeMetadataBuilder.childElement("Columns", ColumnsNode.class).build();

  public String getDefaultElementName() {
    return "Entity";
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public List<DisplayNameNode> getDisplayNames() {
    return getChildList(DISPLAY_NAMES);
  }

  public ColumnsNode getColumns() {
    return getChildElement(COLUMNS);
  }

  public List<ISymbol> getSymbols() {
    return Collections.emptyList();
  }

  public int compareTo(EntityNode other) {
    return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(other.getName()));
  }

  /**
   * The type of a bean path of this entity; without the entity's type information, the error type.
   */
  public IType getType(String beanPath) {
    return TypeSystem.getErrorType();
  }
}
