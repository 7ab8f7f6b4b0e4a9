/*
 * Binds an intelli-text model to one numeric property. It turns typed text into that property's
 * numeric type and rejects values that the property's data type constraints refuse. A property
 * must be accepted by setField before getTypeName or parseElement run, since both read _field.
 * Filtering only records the prefix and hands back the same instance.
 */
package com.elnovio.studio.shell.beanmodel;

import com.elnovio.commons.util.StaticInt;
import com.elnovio.studio.intellitext.IIntelliTextModel;

import gw.datatype.DataTypeException;
import gw.datatype.DataTypes;
import gw.datatype.IDataType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumericIntelliTextModel implements IIntelliTextModel
{
  IPropertyInfo _field;
  private String _strFilterPrefix;

  public NumericIntelliTextModel(IPropertyInfo field)
  {
    setField(field);
  }

  public void setField(IPropertyInfo field)
  {
    // A null field is ignored and leaves any earlier field in place.
    if (field == null)
      return;

    IType type = field.getFeatureType();

    // The property type must be able to take at least one of Integer, Float, Double, BigDecimal or
    // BigInteger, or an IllegalArgumentException is thrown.
    if (!type.isAssignableFrom(IJavaType.INTEGER)
            && !type.isAssignableFrom(IJavaType.FLOAT)
            && !type.isAssignableFrom(IJavaType.DOUBLE)
            && !type.isAssignableFrom(IJavaType.BIGDECIMAL)
            && !type.isAssignableFrom(IJavaType.BIGINTEGER))
    {
      throw new IllegalArgumentException("Invalid EntityPropertyInfo passed to setField.");
    }

    _field = field;
    _field = field;
  }

  public String getInsertionTextFrom(Object element)
  {
    return "\"" + element.toString() + "\"";
  }

  public String getDisplayText(Object element)
  {
    return element.toString();
  }

  public String getTypeName()
  {
    return _field.getFeatureType().getName();
  }

  /**
   * The type checks run in the same order as in setField, so a type assignable from Integer is
   * parsed as an int before the other branches are tried. Text that does not parse, for example
   * "1.5" for an Integer property, throws NumberFormatException and yields null.
   */
  public Object parseElement(String strValue)
  {
    Object returnValue = null;

    try
    {
      if (_field.getFeatureType().isAssignableFrom(IJavaType.INTEGER))
      {
        returnValue = StaticInt.get(Integer.parseInt(strValue));
      }
      else if (_field.getFeatureType().isAssignableFrom(IJavaType.FLOAT))
      {
        returnValue = new Float(Float.parseFloat(strValue));
      }
      else if (_field.getFeatureType().isAssignableFrom(IJavaType.DOUBLE))
      {
        returnValue = new Double(Double.parseDouble(strValue));
      }
      else if (_field.getFeatureType().isAssignableFrom(IJavaType.BIGDECIMAL))
      {
        returnValue = new BigDecimal(strValue);
      }
      else if (_field.getFeatureType().isAssignableFrom(IJavaType.BIGINTEGER))
      {
        returnValue = new BigInteger(strValue);
      }

      IDataType dataType = DataTypes.get(_field);

      if (dataType != null)
      {
        // When the property has a data type, its constraints check the parsed value, and a
        // DataTypeException turns the result into null.
        try
        {
          dataType.asConstrainedDataType().validateValue(null, _field, returnValue);
        }
        catch (DataTypeException e)
        {
          returnValue = null;
        }
      }

      return returnValue;
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public String getFilterPrefix()
  {
    return _strFilterPrefix;
  }

  public IIntelliTextModel getFilteredModel(String strPrefix)
  {
    // Only the prefix is stored and this same model is returned, so every holder sees the latest
    // prefix.
    _strFilterPrefix = strPrefix;
    return this;
  }

}
