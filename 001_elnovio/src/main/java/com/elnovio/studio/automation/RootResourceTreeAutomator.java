/*
 * Runs resource queries against the studio's resource tree panel. It reads the studio from
 * StudioFrame on each call and hands path lookups to that panel's JTreeAutomator.
 */
package com.elnovio.studio.automation;

import com.google.common.collect.Iterables;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

import java.util.Arrays;

import javax.swing.tree.TreePath;

public class RootResourceTreeAutomator implements IRootResourceTreeAutomator
{

  public void selectResource(String strResource)
  {
    Studio studio = StudioFrame.instance().getStudio();

    JTreeAutomator jTree = studio.getResourceTreePanel().getTreeAutomator();
    jTree.performSelectPath(strResource);
    // Opens an editor only after the selection succeeds, so a bad path throws before any editor
    // changes.
    studio.editResource(studio.getSelectedResourceTree());
  }

  public boolean doesResourceExist(String strResource)
  {
    Studio studio = StudioFrame.instance().getStudio();

    JTreeAutomator jTree = studio.getResourceTreePanel().getTreeAutomator();
    // A non-throwing lookup, except that a visible root whose name differs from the first segment
    // still throws.
    return jTree.findTreePath(strResource, false) != null;
  }

  public IResourceTree getSelectedResource()
  {
    return StudioFrame.instance().getStudio().getSelectedResourceTree();
  }

  public IResourceTree getResource(String resourceName)
  {
    Studio studio = StudioFrame.instance().getStudio();

    JTreeAutomator jTree = studio.getResourceTreePanel().getTreeAutomator();

    TreePath treePath = jTree.findTreePath(resourceName, false);
    if (treePath == null)
    {
      return null;
    }
    else
    {
      // The last node on the path is cast to IResourceTree.
      return (IResourceTree) treePath.getLastPathComponent();
    }
  }

  public Iterable<? extends IResourceTree> getVisibleModuleResourceTrees()
  {
    // Iterables.filter returns a lazy view, so the filter runs again each time the result is
    // iterated.
    return Iterables.filter(Arrays.asList(ProjectController.instance().getModuleResourceTrees()), BaseResourceFilter.instance());
  }


}
