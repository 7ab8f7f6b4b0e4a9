// Stand-in for the application platform's entity display name configuration node (not the real platform).
package com.elnovio.pl.system.entity.displayName;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import gw.lang.GosuShop;
import gw.lang.parser.ISymbol;
import java.util.ArrayList;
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

  /** A symbol for each named column, typed by its bean path (the error type while it has none). */
  public List<ISymbol> getSymbols() {
    List<ISymbol> symbols = new ArrayList<ISymbol>();
    for (ColumnNode column : getColumns().getColumns()) {
      String name = column.getAttributeValue(ColumnNode.NAME);
      String beanPath = column.getAttributeValue(ColumnNode.BEANPATH);
      if (name != null) {
        symbols.add(GosuShop.createSymbol(name, beanPath == null ? TypeSystem.getErrorType() : getType(beanPath), null));
      }
    }
    return symbols;
  }

  public int compareTo(EntityNode other) {
    return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(other.getName()));
  }

  /**
   * The type of a bean path of this entity ("Incident.Description"): the entity's type, then the
   * type of each property named after it; the error type where a name is not a property.
   */
  public IType getType(String beanPath) {
    String[] names = beanPath.split("\\.");
    IType type = names[0].equals(getName()) ? TypeSystem.getByFullNameIfValid("entity." + getName()) : null;
    for (int i = 1; i < names.length && type != null; i++) {
      IPropertyInfo property = type.getTypeInfo() == null ? null : type.getTypeInfo().getProperty(names[i]);
      type = property == null ? null : property.getFeatureType();
    }
    return type == null ? TypeSystem.getErrorType() : type;
  }
}
