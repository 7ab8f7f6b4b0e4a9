/*
 * Lets automation drive the package creator: create runs it on the shell's selected tree, and
 * delete removes the Studio's selected tree if it is any BaseGosuPackageResourceTree, throwing
 * IllegalArgumentException otherwise.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class GosuPackageCreatorAutomator implements IGosuPackageCreatorAutomator
{
  private GosuPackageCreator _gosuPackageCreator;

  public GosuPackageCreatorAutomator( GosuPackageCreator gosuPackageCreator )
  {
    _gosuPackageCreator = gosuPackageCreator;
  }

  @Override
  public void create()
  {
    // Passes null for the varargs arguments; create never reads args.
    _gosuPackageCreator.create( IShell.GET.instance().getSelectedResourceTree(), null );
  }

  @Override
  public void delete()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree selectedResourceTree = studio.getSelectedResourceTree();
    // Uses instanceof, so every subclass of BaseGosuPackageResourceTree can be deleted, unlike the
    // exact class check in the interface automator.
    if( selectedResourceTree instanceof BaseGosuPackageResourceTree )
    {
      BaseGosuPackageResourceTree packageResourceTree = (BaseGosuPackageResourceTree) selectedResourceTree;
      packageResourceTree.delete();
    }
    else
    {
      throw new IllegalArgumentException( "Can only delete packages" );
    }
  }
}
