/*
 * Top node of the fire tests tree. It is hidden in customer mode, creates fire test package nodes
 * for its children, and when initialized sets up the fire test type loader over the configured
 * fire tests directory.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.gosuclass.GosuTestClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.RootGosuTestClassResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.FireTestGosuClassTypeLoader;

import java.io.File;

import javax.swing.Icon;

public class RootFireTestResourceTree extends RootGosuTestClassResourceTree
{
  public void initialize( IShell shell, IService parent  )
  {
    super.initialize( shell,  parent );
    // The type loader is set up only after the parent's initialization, using the files resolved
    // from the configured fire tests directory.
    FireTestGosuClassTypeLoader.init( CommonsConfigResourceKeys.FIRETESTS_DIR.getDir().resolveFilesThatExist() );
  }

  public boolean showInCustomerMode()
  {
    return false;
  }

  public String getDisplayName()
  {
    return "Fire Tests";
  }

  public GosuFireTestClassController getResourceController()
  {
    return GosuFireTestClassController.instance();
  }

  @Override
  protected GosuTestClassPackageResourceTree makeNewTestPackageResourceTree( File file, VirtualDirectory vDir  )
  {
    // Children are fire test package nodes, so every level below the root keeps fire test
    // behaviour.
    return new GosuFireTestClassPackageResourceTree( file, vDir );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FireTestFolder.png" );
  }

}
