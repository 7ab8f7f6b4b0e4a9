/*
 * Makes a misc file node that opens its base file read-only instead of creating an editor view,
 * shows a grayed icon and offers no source-control actions, through DeadScmActions.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.scm.DeadScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class ReadOnlyMiscResourceFileTree extends MiscResourceFileTree
{
  public ReadOnlyMiscResourceFileTree( File file )
  {
    super( file );
  }

  public IView createView( Object uid )
  {
    openBaseFileReadOnly();
    // No view is returned, so the shell has nothing of its own to show.
    return null;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/blank_grayed.png" );
  }

  public IResourceScmActions getScmActions()
  {
    return DeadScmActions.INSTANCE;
  }
}
