/*
 * Typelist-specific resource-creator automator type; adds no members to its parent.
 */
package com.elnovio.studio.shell.typelists.automation;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface ITypelistCreatorAutomator extends IResourceCreatorAutomator
{
}
