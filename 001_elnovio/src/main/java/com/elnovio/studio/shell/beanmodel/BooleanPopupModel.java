/*
 * Offers the two Boolean values as a popup list model, quoting a value for insertion and parsing
 * typed text back into a Boolean.
 */
package com.elnovio.studio.shell.beanmodel;

import com.elnovio.studio.intellitext.PopupListModel;

import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.List;

public class BooleanPopupModel extends PopupListModel
{
  private List _model;

  public BooleanPopupModel()
  {
    // A new model holds TRUE then FALSE, in that order.
    _model = new ArrayList();

    _model.add(Boolean.TRUE);
    _model.add(Boolean.FALSE);
  }

  public PopupListModel createSubset(List subset)
  {
    // The copy uses the given list as its model, so its contents are whatever the caller passes.
    BooleanPopupModel copy = new BooleanPopupModel();

    copy._model = subset;

    return copy;
  }

  public List getModel()
  {
    return _model;
  }

  public List getUnfilteredModel()
  {
    return _model;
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
    return IJavaType.BOOLEAN.getRelativeName();
  }

  public Object parseElement(String strValue)
  {
    // Case is ignored, so "TRUE" or "False" parse, and any other text, including empty, gives
    // null.
    if (strValue.toLowerCase().equals("true"))
      return Boolean.TRUE;

    if (strValue.toLowerCase().equals("false"))
      return Boolean.FALSE;

    return null;
  }
}
