/*
 * Gets and sets a combo box's value, using the box's own string conversion when it implements
 * AutomatableComboBox.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;

import javax.swing.JComboBox;

public class ComboBoxAutomator implements IDynamicAutomator
{
  private final JComboBox _comboBox;

  public ComboBoxAutomator(JComboBox comboBox)
  {
    _comboBox = comboBox;
  }

  public String getValue()
  {
    if (_comboBox instanceof AutomatableComboBox)
    {
      return ((AutomatableComboBox) _comboBox).getValueForAutomation();
    }
    else
    {
      // A selected item that is not a String throws ClassCastException here.
      return (String) _comboBox.getSelectedItem();
    }
  }

  public void setValue(String value)
  {
    if (_comboBox instanceof AutomatableComboBox)
    {
      ((AutomatableComboBox) _comboBox).setValueFromAutomation(value);
    }
    else
    {
      // On a non-editable box, an item that is not in the list leaves the selection unchanged.
      _comboBox.setSelectedItem(value);
    }
  }
}
