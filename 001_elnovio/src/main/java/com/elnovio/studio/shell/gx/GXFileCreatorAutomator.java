/*
 * A scripting hook that runs the GX file creator on the shell's current selection; delete is not
 * available and throws.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.api.shell.IShell;

public class GXFileCreatorAutomator implements IGXFileCreatorAutomator
{
  private GXFileCreator _gxFileCreator;

  public GXFileCreatorAutomator( GXFileCreator gxFileCreator )
  {
    _gxFileCreator = gxFileCreator;
  }

  @Override
  public void create()
  {
    _gxFileCreator.create( IShell.GET.instance().getSelectedResourceTree() );
  }

  @Override
  public void delete()
  {  //todo - implement
    throw new UnsupportedOperationException( "TODO: implement" );
  }

}
