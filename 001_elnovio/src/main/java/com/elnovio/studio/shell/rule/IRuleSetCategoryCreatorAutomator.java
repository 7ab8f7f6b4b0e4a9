/*
 * A marker interface for the resource creator automator of rule set categories. It adds no
 * members.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IRuleSetCategoryCreatorAutomator extends IResourceCreatorAutomator
{

}
