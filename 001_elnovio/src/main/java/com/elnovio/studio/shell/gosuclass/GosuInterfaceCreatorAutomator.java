/*
 * Lets automation drive the interface creator: create runs it on the shell's selected resource
 * tree, and delete removes the Studio's selected tree only if its exact class is
 * GosuClassResourceTree.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class GosuInterfaceCreatorAutomator implements IGosuInterfaceCreatorAutomator
{
  private GosuInterfaceCreator _creator;

  public GosuInterfaceCreatorAutomator( GosuInterfaceCreator creator )
  {
    _creator = creator;
  }

  @Override
  public void create()
  {
    _creator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  @Override
  public void delete()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree selectedResourceTree = studio.getSelectedResourceTree();
    // Compares the exact class rather than using instanceof, so subclasses are refused with
    // IllegalArgumentException. A null selection would throw NullPointerException at getClass.
    if(selectedResourceTree.getClass() == GosuClassResourceTree.class)
    {
      GosuClassResourceTree gosuClassResourceTree = (GosuClassResourceTree) selectedResourceTree;
      gosuClassResourceTree.delete();
    }
    else
    {
      throw new IllegalArgumentException("Can only delete Gosu classes or interfaces");
    }
  }
}
