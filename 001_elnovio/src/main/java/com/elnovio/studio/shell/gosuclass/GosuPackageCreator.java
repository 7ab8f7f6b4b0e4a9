/*
 * Creates Gosu packages under class or test-class trees. create shows a NewPackageDialog.
 * createPackage then has the controller matched to the selection make the package under that
 * controller's resource root, refreshes the tree, and opens the new package in the shell.
 * getController and editResource both dispatch on the selection's type and throw
 * IllegalArgumentException for types they do not handle.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassPackageResourceTree;
import com.elnovio.studio.shell.firetest.RootFireTestResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import javax.swing.Icon;

public class GosuPackageCreator implements IResourceCreator, IAutomatable
{
  /**
   * Set by initialize, which has to run before create, because both the dialog frame and
   * editResource use it.
   */
  private IShell _shell;

  @Override
  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  @Override
  public boolean canCreate( IResourceTree selection )
  {
    return selection instanceof GosuClassPackageResourceTree ||
           selection instanceof GosuTestClassPackageResourceTree ||
           selection instanceof RootGosuClassResourceTree ||
           selection instanceof RootGosuTestClassResourceTree;
  }

  @Override
  public void create(IResourceTree selection, Object... args)
  {
    // The controller is chosen before the dialog opens, because the dialog is built with it.
    GosuClassBaseController controller = getController(selection);
    NewPackageDialog dialog = new NewPackageDialog(_shell.getFrame(), selection, controller);

    dialog.show();
    // A cancelled dialog creates nothing.
    if (!dialog.isOk())
    {
      return;
    }

    createPackage(selection, dialog.getQualifiedPackageName());
  }

  private void createPackage(IResourceTree selection, String strQualifiedPackageName)
  {
    // Attempt to create the Gosu package
    GosuClassBaseController controller = getController(selection);
    // The package is created in the module of the selected tree.
    String module = selection.getModule();
    try
    {
      // An SCM failure shows its message and returns, so nothing is refreshed or opened.
      controller.createPackage( controller.getResourceRootDir(), strQualifiedPackageName, module );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
      return;
    }

    // For a GosuClassBaseResourceTree the parent is refreshed and passed on instead. Whichever
    // tree is passed on must be one of the package or root types that editResource accepts, or it
    // throws.
    if (selection instanceof GosuClassBaseResourceTree)
    {
      selection = selection.getParent();
    }
    selection.refresh( true );

    editResource(selection, strQualifiedPackageName);
  }

  private void editResource(IResourceTree selection, String strQualifiedPackageName)
  {
    Class treeClass;
    String uid;

    // Class selections open through the class root tree and test selections through the test root
    // tree; the content id is derived from the qualified package name in both cases.
    if ((selection instanceof GosuClassPackageResourceTree) || (selection instanceof RootGosuClassResourceTree))
    {
      treeClass = RootGosuClassResourceTree.class;
      uid = GosuClassPackageResourceTree.getContentId(strQualifiedPackageName);
    }
    else if ((selection instanceof GosuTestClassPackageResourceTree) || (selection instanceof RootGosuTestClassResourceTree))
    {
      treeClass = RootGosuTestClassResourceTree.class;
      uid = GosuTestClassPackageResourceTree.getContentId(strQualifiedPackageName);
    }
    else
    {
      throw new IllegalArgumentException( "Unable to get a controller for selection of type " + selection.getClass() );
    }

    // The third argument is null, as in the other editResource calls in this code.
    _shell.editResource(treeClass, uid, null);
  }

  private GosuClassBaseController getController(IResourceTree selection)
  {
    if ((selection instanceof GosuClassPackageResourceTree) || (selection instanceof RootGosuClassResourceTree))
    {
      return GosuClassController.instance();
    }
    else if ((selection instanceof GosuTestClassPackageResourceTree) || (selection instanceof RootGosuTestClassResourceTree))
    {
      // Reached only when the selection already matched a test package or test root type; the
      // fire-test types among those get their own controller.
      if ((selection instanceof GosuFireTestClassPackageResourceTree) || (selection instanceof RootFireTestResourceTree))
      {
        return GosuFireTestClassController.instance();
      }
      else
      {
        return GosuTestClassController.instance();
      }
    }
    else
    {
      throw new IllegalArgumentException( "Unable to get a controller for selection of type " + selection.getClass() );
    }
  }

  /**
   * Display text is resolved through StudioDisplayKeys from a key.
   */
  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("GosuPackageCreator.Package");
  }

  @Override
  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/package.png");
  }

  @Override
  public IGosuPackageCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IGosuPackageCreatorAutomator.class, new GosuPackageCreatorAutomator( this ) );
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }
}
