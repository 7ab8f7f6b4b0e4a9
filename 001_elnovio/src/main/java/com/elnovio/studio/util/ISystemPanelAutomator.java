package com.elnovio.studio.util;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Insures that classes which implement this interface must also implement IAutomator.
 */
public interface ISystemPanelAutomator extends IAutomator
{
	/**
	 * @return The text in the console.
	 */
	public String getText();
}
