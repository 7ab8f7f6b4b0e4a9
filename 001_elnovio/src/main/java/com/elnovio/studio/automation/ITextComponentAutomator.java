/*
 * Text automator type that tag uses when proxying a TextComponentAutomator.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IDynamicAutomator;

public interface ITextComponentAutomator extends IDynamicAutomator
{
  void setValue(String value);
}
