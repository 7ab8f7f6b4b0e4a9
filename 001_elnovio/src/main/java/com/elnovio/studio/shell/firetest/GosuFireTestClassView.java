/*
 * Gosu class editor view for fire tests that differs from the standard class view only in its
 * icon, which is loaded through StudioUtilities on each getIcon call.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuFireTestClassView extends GosuClassView
{
  public GosuFireTestClassView( String strQualifiedClassName, GosuClassBaseController controller, GosuClassBaseResourceTree resourceTree )
  {
    super( strQualifiedClassName, controller, resourceTree );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FireTest.png" );
  }
}
