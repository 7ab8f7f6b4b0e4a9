/*
 * Describes one table column by wrapping a single reflected property. Reads and writes go straight
 * through the property's accessor. Display name, editability and the required flag are fixed at
 * construction. No length limit, partial text or validation is applied.
 */
package com.elnovio.studio.table;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

/**
 * An ITableColumnInfo can be created directly from any valid property on any gosu class.
 */
public class BasicTableColumnInfo implements ITableColumnInfo
{
  private final IPropertyInfo _property;
  private final String _displayName;
  private final boolean _editable;
  private final boolean _required;

  public BasicTableColumnInfo(IType type, String propertyName, String displayName, boolean editable, boolean required)
  {
    this(type.getTypeInfo().getProperty(propertyName), displayName, editable, required);
  }

  public BasicTableColumnInfo(IPropertyInfo property, String displayName, boolean editable, boolean required)
  {
    _property = property;
    _displayName = displayName;
    _editable = editable;
    _required = required;
  }

  public IPropertyInfo getProperty()
  {
    return _property;
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public boolean isRequired()
  {
    return _required;
  }

  /**
   * The bean is ignored, so every row gets the same editability.
   */
  public boolean isEditable(Object bean)
  {
    return _editable;
  }

  /**
   * -1 means no maximum length; GWSCellEditor hands this value to its length filter when a cell in
   * this column is opened.
   */
  public int getLength()
  {
    return -1;
  }

  public IType getOwningType()
  {
    return _property.getOwnersType();
  }

  public Object getFieldValue(Object bean)
  {
    return _property.getAccessor().getValue(bean);
  }

  public String getPartialFieldValue(Object bean)
  {
    return null;
  }

  /**
   * A null value leaves the bean untouched, and the partial text is never stored, so
   * getPartialFieldValue always returns null.
   */
  public void setFieldValue(Object bean, Object realValue, String partialValue)
  {
    if (realValue != null)
    {
      _property.getAccessor().setValue(bean, realValue);
    }
  }

  public boolean isValid(Object bean, Object value)
  {
    return true;
  }


}
