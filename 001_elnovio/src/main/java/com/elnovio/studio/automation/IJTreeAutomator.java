/*
 * Tree operations addressed by slash-separated paths of node names.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IAutomator;

public interface IJTreeAutomator extends IAutomator
{
  void performExpandPath(String strPath);

  void performSelectPath(String strPath);

  void activatePath(String strPath);
}
