/*
 * Lets a combo box supply and accept its own string value for ComboBoxAutomator.
 */
package com.elnovio.studio.automation;

public interface AutomatableComboBox
{
  public String getValueForAutomation();

  public void setValueFromAutomation(String value);
}
