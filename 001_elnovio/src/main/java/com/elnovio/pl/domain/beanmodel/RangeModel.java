package com.elnovio.pl.domain.beanmodel;

import com.elnovio.studio.intellitext.PopupListModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A popup list over a range of values. Subclasses fill _model in init and may ask to be refilled
 * each time the popup opens.
 */
public class RangeModel extends PopupListModel implements Cloneable {
  protected List _model = new ArrayList();

  public RangeModel() {
    init();
  }

  /**
   * Fills _model; the plain range starts empty.
   */
  protected void init() {
  }

  public boolean shouldResetModel() {
    return false;
  }

  public void resetModel() {
    init();
  }

  /**
   * A copy of this model (of the same class) holding the subset.
   */
  public PopupListModel createSubset(List subset) {
    try {
      RangeModel copy = (RangeModel)clone();
      copy.listenerList = new EventListenerList();
      copy._model = subset;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public List getModel() {
    return _model;
  }

  public List getUnfilteredModel() {
    return _model;
  }

  public String getInsertionTextFrom(Object element) {
    return String.valueOf(element);
  }

  public String getDisplayText(Object element) {
    return String.valueOf(element);
  }

  public String getTypeName() {
    return "";
  }

  /**
   * The element whose display text is the value, or null.
   */
  public Object parseElement(String strValue) {
    for (Object element : _model) {
      if (getDisplayText(element).equals(strValue)) {
        return element;
      }
    }
    return null;
  }
}
