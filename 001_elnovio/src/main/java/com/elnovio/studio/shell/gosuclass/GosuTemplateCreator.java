/*
 * Creates a new Gosu template from the resource tree. create shows a name dialog, then has the
 * selection's controller write an empty template node under the module's root directory. It then
 * refreshes the tree, opens the new resource in an editor and refreshes the type system.
 * initialize must run before create, because the shell it stores supplies the dialog's frame and
 * the editor.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementResourceTree;
import com.elnovio.studio.shell.transform.Transforms;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import javax.swing.Icon;

public class GosuTemplateCreator implements IResourceCreator, IAutomatable
{
  /**
   * Set by initialize and null until then.
   */
  private IShell _shell;

  public void create( IResourceTree selection, Object... args )
  {
    NewClassDialog dialog = new NewClassDialog( _shell.getFrame(), selection, "NewClassDialog.Template" );
    dialog.setVisible( true );
    // If the dialog is cancelled, the method returns before anything is written or refreshed.
    if( !dialog.isOk() )
    {
      return;
    }

    try
    {
      createGSTemplateNode( selection, dialog.getQualifiedClassName(), selection.getModule() );
    }
    catch( ScmAdapterException sae )
    {
      // A source-control failure is shown to the user, and the method then goes on to refresh the
      // tree and open the editor.
      MessageDisplay.displayError( sae.getMessage() );
    }

    // When a class is selected, its parent package is refreshed instead, so the new file shows up
    // next to it.
    if( selection instanceof GosuClassResourceTree )
    {
      selection = selection.getParent();
    }
    selection.refresh(true);

    String strTemplateClass = dialog.getQualifiedClassName();

    _shell.editResource(selection, GosuClassResourceTree.getContentId(strTemplateClass), null);
    
    TypeSystem.refresh();
  }

  private void createGSTemplateNode( IResourceTree selection, String qualifiedClassName, String module ) throws ScmAdapterException
  {
    GosuClassNode gsClassNode = new GosuClassNode(qualifiedClassName, "", false, true);

    // The selection's controller must be a GosuClassBaseController, or this cast throws
    // ClassCastException.
    GosuClassBaseController classBaseController = (GosuClassBaseController) selection.getResourceController();
    classBaseController.create( classBaseController.getRootDirForModule( module ), gsClassNode );
  }

  public boolean canCreate( IResourceTree selection )
  {
    // Creation is allowed on class, enhancement and test package, class and enhancement nodes. It
    // is refused only when the node is outside the test tree, inside a "transform" package, and
    // Transforms is enabled. For example, a transform package in the main tree is refused while
    // Transforms is on, but the same package in the test tree is allowed.
    return (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree ||
            selection instanceof GosuTestClassPackageResourceTree ||
            selection instanceof GosuTestEnhancementResourceTree ||
            selection instanceof GosuTestClassResourceTree) &&
           (AbstractGosuClassCreator.isInTestTree( selection ) ||
            !AbstractGosuClassCreator.isInPackage(selection, "transform") ||
            !Transforms.isEnabled() );
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("GosuTemplateCreator.Class", new String[]{});
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileTemplate.png" );
  }

  public IGosuTemplateCreatorAutomator getAutomator()
  {
    // The automator is wrapped by SafeAutomatorProxy.get, and callers reach it through the
    // IGosuTemplateCreatorAutomator interface.
    return SafeAutomatorProxy.get(IGosuTemplateCreatorAutomator.class, new GosuTemplateCreatorAutomator( this ));
  }

  public boolean isVisible()
  {
    return true;
  }

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }
}
