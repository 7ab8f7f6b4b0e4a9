/*
 * Scripting hook for the test-class creator. create runs it on the shell's selected resource tree.
 * delete is not supported and always throws UnsupportedOperationException.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IShell;

public class GosuTestClassCreatorAutomator implements IGosuTestClassCreatorAutomator
{
  private GosuTestClassCreator _gosuTestClassCreator;

  public GosuTestClassCreatorAutomator( GosuTestClassCreator gosuTestClassCreator )
  {
    _gosuTestClassCreator = gosuTestClassCreator;
  }

  public void create()
  {
    _gosuTestClassCreator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  public void delete()
  {
    throw new UnsupportedOperationException( "TODO: implement");
  }
}
