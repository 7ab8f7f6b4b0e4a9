/*
 * Reads and writes a text component's text, checking that each write took effect.
 */
package com.elnovio.studio.automation;

import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class TextComponentAutomator implements ITextComponentAutomator
{
  private JTextComponent _component;

  public TextComponentAutomator(JTextComponent componentToAutomate)
  {
    _component = componentToAutomate;
  }

  public String getValue()
  {
    return _component.getText();
  }

  public void setValue(String value)
  {
    _component.setText(value);
    // A null value leaves the text empty, which does not equal null, so setting null throws. Any
    // document that alters the text also fails this check.
    if (!StringUtils.equals(value, _component.getText())) // Verifies the set value
    {
      throw new AutomationFailureException("Unable to set the text value of " + DialogAutomator.getId(_component) + " to " + value);
    }
  }
}
