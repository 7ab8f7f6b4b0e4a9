/*
 * Describes one table column bound to an XML attribute of a node class. The constructor resolves
 * the attribute name to a property on the node class's intrinsic type, and every read and write
 * goes through that property's accessor. Reads turn string attribute values into Boolean, Integer
 * or BigDecimal when the property's type calls for it. Writes pass a non-null edited value through
 * the convertRealValue hook, or else store the partial text. Editability is fixed at construction,
 * and validation accepts every value.
 */
package com.elnovio.studio.table;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.math.BigDecimal;

public class XMLAttributeTableColumnInfo implements ITableColumnInfo {

  public XMLAttributeTableColumnInfo(Class<? extends PLXMLNode> xmlClass, XMLAttributeDeclaration<?> attr, String displayName) {
    this(xmlClass, attr, displayName, true);
  }

  public XMLAttributeTableColumnInfo(Class<? extends PLXMLNode> xmlClass, XMLAttributeDeclaration<?> attr, String displayName,
          boolean editable) {
    _attr = attr;
    // The property is resolved once, by attribute name on the intrinsic type of xmlClass, and this
    // one result is shared by every getter and setter below.
    _property = XMLNodeIntrinsicTypeFactory.getType(xmlClass).getTypeInfo().getProperty(attr.getAttributeName());
    _displayName = displayName;
    _editable = editable;
  }

  public IPropertyInfo getProperty() {
    return _property;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public boolean isRequired() {
    return _attr.isRequired();
  }

  /**
   * The bean is ignored, so the single flag chosen at construction applies to every row.
   */
  public boolean isEditable(Object bean) {
    return _editable;
  }

  /**
   * Returns -1 for every column, whatever the attribute.
   */
  public int getLength() {
    return -1;
  }

  public IType getOwningType() {
    return _property.getOwnersType();
  }

  public Object getFieldValue(Object bean) {
    Object value = _property.getAccessor().getValue(bean);

    IType propertyType = _property.getFeatureType();
      // Conversion runs only when the stored value is a String and the property is not declared as
      // String; any other value is returned unchanged.
      if (value instanceof String && !IJavaType.STRING.equals(propertyType)) {
      // Attribute is something other than a string
      if (IJavaType.BOOLEAN.equals(propertyType) || IJavaType.pBOOLEAN.equals(propertyType)) {
        // Boolean.valueOf gives true only for "true" in any letter case, so text such as "yes" or
        // "1" reads as false.
        value = Boolean.valueOf((String) value);
      } else if (IJavaType.INTEGER.equals(propertyType) || IJavaType.pINT.equals(propertyType)) {
        try {
          value = Integer.valueOf((String) value);
        } catch (NumberFormatException e) {
          // Unparseable text such as "12a" reads as null instead of throwing.
          value = null;
        }
      } else if (IJavaType.BIGDECIMAL.equals(propertyType)) {
        try {
          value = new BigDecimal((String) value);
        } catch (NumberFormatException e) {
          value = null;
        }
      }
    }

    return value;
  }

  /**
   * Returns the stored value's toString without the type conversions done in getFieldValue.
   */
  public String getPartialFieldValue(Object bean) {
    Object value = _property.getAccessor().getValue(bean);
    return value == null ? null : value.toString();
  }

  public void setFieldValue(Object bean, Object realValue, String partialValue) {
    // A non-null realValue takes priority; partialValue is stored only when realValue is null.
    if (realValue != null) {
      _property.getAccessor().setValue(bean, convertRealValue(realValue));
    } else {
      _property.getAccessor().setValue(bean, partialValue);
    }
  }

  public boolean isValid(Object bean, Object value) {
    return true;
  }

  /**
   * Hook to convert the real value of the cell to whatever you want based on some other state of the row bean
   * @param realValue the value entered in the cell
   */
  protected Object convertRealValue(Object realValue) {
    return realValue;
  }
  
  private final IPropertyInfo _property;
  private final XMLAttributeDeclaration<?> _attr;
  private final String _displayName;
  private final boolean _editable;
}
