/*
 * Empty subinterface of IResourceCreatorAutomator that declares no members of its own.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IGosuInterfaceCreatorAutomator extends IResourceCreatorAutomator {
}
