/*
 * Marker interface adding nothing to IResourceCreatorAutomator, for GX file creation.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IGXFileCreatorAutomator extends IResourceCreatorAutomator {
}
