/*
 * Reports a button's selected state as text and clicks the button on request.
 */
package com.elnovio.studio.automation;

import javax.swing.AbstractButton;

public class ButtonAutomator implements IButtonAutomator
{
  private final AbstractButton _button;

  public ButtonAutomator(AbstractButton button)
  {
    _button = button;
  }

  public String getValue()
  {
    return String.valueOf(_button.isSelected());
  }

  public void setValue(String value)
  {
    // The value is ignored and each call clicks once, so giving true to a selected checkbox
    // unselects it.
    if (_button.isEnabled())
    {
      _button.doClick();
    }
    else
    {
      throw new AutomationFailureException(_button.getText() + " button is disabled");
    }
  }
}
