/*
 * A marker interface for the resource creator automator of rule sets. It adds no members.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IRuleSetCreatorAutomator extends IResourceCreatorAutomator
{

}
