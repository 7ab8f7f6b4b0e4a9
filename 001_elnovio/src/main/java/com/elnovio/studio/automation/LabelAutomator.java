/*
 * Exposes a JLabel to automation as a read-only value: getValue returns the label's current text,
 * and setValue always throws AutomationFailureException naming it.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;

import javax.swing.JLabel;

public class LabelAutomator implements IDynamicAutomator
{
  private final JLabel _label;

  public LabelAutomator(JLabel label)
  {
    _label = label;
  }

  public String getValue()
  {
    return _label.getText();
  }

  /**
   * A label's text is not set by automation.
   */
  public void setValue(String value)
  {
    throw new AutomationFailureException(_label.getText() + " label cannot be set");
  }
}
