/*
 * Scripting hook for the template creator. create runs the creator against the shell's selected
 * tree. delete removes the selected tree only when its class is exactly GosuTemplateResourceTree.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;

public class GosuTemplateCreatorAutomator implements IGosuTemplateCreatorAutomator
{
  private GosuTemplateCreator _gosuTemplateCreator;

  public GosuTemplateCreatorAutomator( GosuTemplateCreator gosuTemplateCreator )
  {
    _gosuTemplateCreator = gosuTemplateCreator;
  }

  public void create()
  {
    // Runs the full dialog flow with no extra arguments.
    _gosuTemplateCreator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  public void delete()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IResourceTree selectedResourceTree = studio.getSelectedResourceTree();
    // This is an exact class comparison, so subclasses are also rejected and end up at the
    // exception.
    if( selectedResourceTree.getClass() == GosuTemplateResourceTree.class )
    {
      GosuTemplateResourceTree gosuTemplateResourceTree = (GosuTemplateResourceTree)selectedResourceTree;
      gosuTemplateResourceTree.delete();
    }
    else
    {
      throw new IllegalArgumentException( "Can only delete Gosu templates" );
    }
  }
}
