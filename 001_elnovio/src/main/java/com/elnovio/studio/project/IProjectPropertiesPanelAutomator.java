/*
 * Tree automation for project properties: expand, select or activate a path, and get the property
 * panel.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.automation.IJTreeAutomator;

public interface IProjectPropertiesPanelAutomator extends IJTreeAutomator
{
  @Override public void performExpandPath(String path);
  public void performSelectPath (String path);
  public void activatePath (String path);

  public PropertyPanel getPropertyPanel();
}
