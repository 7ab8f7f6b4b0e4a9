/*
 * Creates Gosu test classes, and only inside the test tree. It plugs test-specific parts into the
 * inherited creation flow: a NewTestClassDialog, the GosuTestClassController, TestBase as
 * superclass and a ServerTest annotation. It also returns true from isMustEndInTest.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class GosuTestClassCreator extends AbstractGosuClassCreator
{
  public boolean canCreate( IResourceTree selection )
  {
    return isInTestTree( selection );
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("GosuTestClassCreator.Test", new String[]{});
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Test.png" );
  }

  /**
   * _shell is inherited and must be set before the dialog is built, because it supplies the frame.
   */
  protected INewGosuClassDialog createNewDialog( IResourceTree selection )
  {
    return new NewTestClassDialog( _shell.getFrame(), selection, getController() );
  }

  protected GosuTestClassController getController()
  {
    return GosuTestClassController.instance();
  }

  protected String getBaseClassFullyQualifiedName()
  {
    return "gw.testharness.TestBase";
  }

  protected String getAnnotations( INewGosuClassDialog dialog )
  {
    return "@gw.testharness.ServerTest\n";
  }
  protected boolean isMustEndInTest()
  {
    return true;
  }

  public IGosuTestClassCreatorAutomator getAutomator()
  {
    // The automator is wrapped by SafeAutomatorProxy.get and reached through
    // IGosuTestClassCreatorAutomator.
    return SafeAutomatorProxy.get(IGosuTestClassCreatorAutomator.class, new GosuTestClassCreatorAutomator( this ));
  }

  public boolean isVisible()
  {
    return true;
  }
}
