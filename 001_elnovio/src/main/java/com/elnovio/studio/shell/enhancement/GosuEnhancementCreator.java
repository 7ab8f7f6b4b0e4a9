/*
 * Creates new Gosu enhancement source files from the studio shell. canCreate decides which tree
 * nodes offer the action. create asks the user for names in a NewEnhancementDialog and hands them
 * to createEnhancement. createEnhancement builds a minimal source body and writes it through a
 * controller chosen by whether the selection is in the test tree. It then refreshes the package
 * node and opens the new resource in an editor. getAutomator exposes the same creation through a
 * proxied automator that calls back into this creator.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.gosuclass.AbstractGosuClassCreator;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassController;
import com.elnovio.studio.shell.gosuclass.GosuClassNode;
import com.elnovio.studio.shell.gosuclass.GosuClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuTestClassPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.RootGosuClassResourceTree;
import com.elnovio.studio.shell.transform.Transforms;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import javax.swing.Icon;

public class GosuEnhancementCreator implements IResourceCreator, IAutomatable
{
  @Override
  public void initialize( IShell shell, IService parent )
  {
  }

  @Override
  public boolean canCreate( IResourceTree selection )
  {
    // The selection must be one of the six package, class or enhancement tree kinds. It is then
    // allowed if it sits in the test tree, or is outside a "transform" package, or Transforms is
    // off. So a non-test node inside package "transform" with Transforms enabled gives false.
    return (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree ||
            selection instanceof GosuTestClassPackageResourceTree ||
            selection instanceof GosuTestEnhancementResourceTree ||
            selection instanceof GosuTestClassResourceTree ) &&
            (AbstractGosuClassCreator.isInTestTree(selection) || !AbstractGosuClassCreator.isInPackage(selection, "transform") || !Transforms.isEnabled());
  }

  @Override
  public void create( IResourceTree selection, Object... args )
  {
    NewEnhancementDialog dialog = new NewEnhancementDialog( getShell().getFrame(), selection );
    dialog.setVisible( true );
    // If the dialog was cancelled (isOk false), nothing is written.
    if( !dialog.isOk() )
    {
      return;
    }

    String strClass = dialog.getQualifiedClassName();
    String strPackage = dialog.getPackageName();
    String enhancementName = dialog.getEnhancementName();
    String enhancedTypeName = dialog.getEnhancedTypeName();
    // The original selection is passed on, and createEnhancement derives the controller and the
    // node to refresh from it.
    createEnhancement( strClass, strPackage, enhancementName, enhancedTypeName, selection );
  }

  IShell getShell()
  {
    return IShell.GET.instance();
  }

  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "GosuEnhancementCreator.Enhancement" );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Enhancement.png" );
  }

  @Override
  public IGosuEnhancementCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IGosuEnhancementCreatorAutomator.class, new GosuEnhancementCreatorAutomator( this ) );
  }

  public void createEnhancement( String strClass, String strPackage, String enhancementName, String typeToEnhance, IResourceTree selection )
  {
    // Example: package "a.b", name "Foo", type "String" gives "package a.b\n\nenhancement Foo :
    // String {\n  \n}\n". An empty package omits the package line.
    String strSource = (strPackage.length() > 0 ? "package " + strPackage + "\n" : "") +
                       "\n" +
                       "enhancement " + enhancementName + " : " + typeToEnhance + " {\n" +
                       "  \n" +
                       "}\n";

    GosuClassNode gsClassNode = new GosuClassNode( strClass, strSource, true, false );
    try
    {
      // Writes the node under the root directory of the selection's module. Both getController
      // calls return the same singleton for the same selection.
      getController( selection ).create( getController( selection ).getRootDirForModule( selection.getModule() ), gsClassNode );

      // When a class or enhancement leaf was selected, its parent package node is refreshed and
      // used to open the editor, so the new file shows up beside it.
      if( selection instanceof GosuEnhancementResourceTree ||
          selection instanceof GosuTestEnhancementResourceTree ||
          selection instanceof GosuClassResourceTree ||
          selection instanceof GosuTestClassResourceTree )
      {
        selection = selection.getParent();
      }
      selection.refresh( true );
      getShell().editResource( selection, GosuEnhancementResourceTree.getContentId( strClass ), null );
    }
    catch( ScmAdapterException sae )
    {
      // A source-control failure while writing is shown as an error dialog. The refresh and editor
      // steps are skipped in that case.
      MessageDisplay.displayError( sae.getMessage() );
    }
  }

  /**
   * Non-test tree kinds map to GosuClassController. Every other selection, such as a test package,
   * test class or test enhancement node, maps to GosuTestClassController.
   */
  private GosuClassBaseController getController( IResourceTree selection )
  {
    if( selection instanceof GosuClassPackageResourceTree ||
        selection instanceof GosuClassResourceTree ||
        selection instanceof GosuEnhancementResourceTree ||
        selection instanceof RootGosuClassResourceTree )
    {
      return GosuClassController.instance();
    }
    else
    {
      return GosuTestClassController.instance();
    }
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }
}
