/*
 * Queries and selects resources in the studio's resource tree by path, and lists the module
 * resource trees that pass the base filter.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.shell.IResourceTree;

public interface IRootResourceTreeAutomator extends IAutomator
{

  void selectResource(String strResource);

  boolean doesResourceExist(String strResource);

  IResourceTree getSelectedResource();

  IResourceTree getResource(String resourceName);

  Iterable<? extends IResourceTree> getVisibleModuleResourceTrees();

}
