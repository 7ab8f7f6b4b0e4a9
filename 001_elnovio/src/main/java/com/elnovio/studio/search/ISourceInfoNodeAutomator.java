/*
 * An automation hook that lets a driver select a single search result node.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.api.automation.IAutomator;

public interface ISourceInfoNodeAutomator extends IAutomator
{
  void select();
}
