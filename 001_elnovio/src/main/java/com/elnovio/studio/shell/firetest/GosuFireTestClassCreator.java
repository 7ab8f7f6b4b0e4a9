/*
 * Creates new fire test classes from the resource tree. It accepts only fire test package or class
 * nodes as the selection, extends the fire test base class, adds no annotations, and is visible
 * only when the studio runs in internal mode.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.gosuclass.GosuTestClassCreator;
import com.elnovio.studio.shell.gosuclass.INewGosuClassDialog;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuFireTestClassCreator extends GosuTestClassCreator
{
  public boolean canCreate( IResourceTree selection )
  {
    // Any other selection, including null, returns false.
    return selection instanceof GosuFireTestClassPackageResourceTree ||
           selection instanceof GosuFireTestClassResourceTree;
  }

  public String getDisplayName()
  {
    return "Fire Test";
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FireTest.png" );
  }

  protected String getBaseClassFullyQualifiedName()
  {
    return "gw.firetest.AbstractFireTest";
  }

  protected GosuTestClassController getController()
  {
    return GosuFireTestClassController.instance();
  }

  /**
   * The empty string means the generated class carries no annotations.
   */
  protected String getAnnotations( INewGosuClassDialog dialog )
  {
    return "";
  }

  public boolean isVisible()
  {
    return StudioConfiguration.getInstance().isInInternalMode();
  }
}
