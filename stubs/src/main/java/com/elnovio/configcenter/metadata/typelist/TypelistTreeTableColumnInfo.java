// Stand-in for the application platform's column of the typelist tree table (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

/** Column attrIndex shows the attribute code, name or desc of the row's node. */
public class TypelistTreeTableColumnInfo extends ColumnInfo<Object, Object> {
  private static final String[] ATTRIBUTES = {"code", "name", "desc"};

  protected final int myAttrIndex;

  public TypelistTreeTableColumnInfo(String name, int attrIndex) {
    super(name);
    myAttrIndex = attrIndex;
  }

  public Object valueOf(Object o) {
    if (!(o instanceof PLXMLTreeNode)) return null;
    PLXMLNode node = ((PLXMLTreeNode) o).getUserObject();
    String attrName = getAttributeName((PLXMLTreeNode) o);
    String value = attrName != null ? node.getAttributeValue(attrName) : null;
    if (value == null && myAttrIndex == 0) {
      value = node.getAttributeValue("name") != null ? node.getAttributeValue("name") : node.getElementName();
    }
    return value;
  }

  public String getAttributeName(PLXMLTreeNode treeNode) {
    return myAttrIndex >= 0 && myAttrIndex < ATTRIBUTES.length ? ATTRIBUTES[myAttrIndex] : null;
  }
}
