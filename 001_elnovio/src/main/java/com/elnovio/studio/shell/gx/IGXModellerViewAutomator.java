/*
 * Automation queries on the modeller view: named source nodes and an error root.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.api.automation.IAutomator;

public interface IGXModellerViewAutomator extends IAutomator {
  boolean hasSourceNode(String sourceNode);

  boolean hasErrorSourceRootNode();
}
