/*
 * Typelist column type for XML-attribute tables that adds no behaviour: both constructors pass
 * their arguments straight to the superclass, and the second also passes an editable flag.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.table.XMLAttributeTableColumnInfo;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class TypelistXMLAttributeTableColumnInfo extends XMLAttributeTableColumnInfo {

  public TypelistXMLAttributeTableColumnInfo(Class<? extends PLXMLNode> xmlClass, XMLAttributeDeclaration<?> attr, String displayName) {
    super(xmlClass, attr, displayName);
  }

  public TypelistXMLAttributeTableColumnInfo(Class<? extends PLXMLNode> xmlClass, XMLAttributeDeclaration<?> attr, String displayName, boolean editable) {
    super(xmlClass, attr, displayName, editable);
  }
}
