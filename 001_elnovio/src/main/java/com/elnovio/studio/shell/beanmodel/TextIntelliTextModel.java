/*
 * Treats free text as its own value: parsing returns the input unchanged, insertion wraps it in
 * double quotes, and filtering records the prefix and returns this model.
 */
package com.elnovio.studio.shell.beanmodel;

import com.elnovio.studio.intellitext.IIntelliTextModel;

import gw.lang.reflect.java.IJavaType;

public class TextIntelliTextModel implements IIntelliTextModel
{
  private String _strFilterPrefix;

  public String getInsertionTextFrom(Object element)
  {
    return "\"" + element + "\"";
  }

  public String getDisplayText(Object element)
  {
    // Elements must be Strings, otherwise the cast throws ClassCastException.
    return (String) element;
  }

  public String getTypeName()
  {
    return IJavaType.STRING.getName();
  }

  public Object parseElement(String strValue)
  {
    return strValue;
  }

  public String getFilterPrefix()
  {
    return _strFilterPrefix;
  }

  public IIntelliTextModel getFilteredModel(String strPrefix)
  {
    _strFilterPrefix = strPrefix;
    return this;
  }
}
