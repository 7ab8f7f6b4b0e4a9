/*
 * Button automator type that tag uses when proxying a ButtonAutomator.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;

public interface IButtonAutomator extends IDynamicAutomator
{
  void setValue(String value);
}
