/*
 * Lets automated callers create a Gosu class under whatever resource tree the shell has selected,
 * or delete the selected tree when it is a Gosu class tree; creation is handed to the wrapped
 * creator.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class GosuClassCreatorAutomator implements IGosuClassCreatorAutomator
{
  private GosuClassCreator _gosuClassCreator;

  public GosuClassCreatorAutomator(GosuClassCreator gosuClassCreator) {
    _gosuClassCreator = gosuClassCreator;
  }

  @Override
  public void create() {
    _gosuClassCreator.create(IShell.GET.instance().getSelectedResourceTree());
  }

  @Override
  public void delete() {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree selectedResourceTree = studio.getSelectedResourceTree();
    // The class is compared exactly, so a subclass of GosuClassResourceTree is rejected as well.
    if (selectedResourceTree.getClass() == GosuClassResourceTree.class) {
      GosuClassResourceTree gosuClassResourceTree = (GosuClassResourceTree) selectedResourceTree;
      gosuClassResourceTree.delete();
    } else {
      throw new IllegalArgumentException("Can only delete Gosu classes");
    }
  }
}
