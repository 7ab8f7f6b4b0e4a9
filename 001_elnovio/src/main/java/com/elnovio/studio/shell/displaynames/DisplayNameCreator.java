/*
 * Creates a new display name resource for an entity and opens it for editing. The interactive path
 * asks for an entity name through NewDisplayNameDialog. It then checks that an entity type of that
 * name exists, has DisplayNamesController create the display name under the selected tree, and
 * opens the editor through the shell. Any failure is shown as an error message rather than thrown.
 * The inner automator drives the same create path, either by looking up a module's display-names
 * root or by using the current selection.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.TypeSystem;

import javax.swing.Icon;

public class DisplayNameCreator implements IResourceCreator
{
  private IShell _shell;

  @Override
  public void create( IResourceTree selection, Object... args )
  {
    // _shell is set only in initialize, so create works only after the shell has initialized this
    // creator.
    NewDisplayNameDialog dialog = new NewDisplayNameDialog( _shell.getFrame(), selection.getModule() );
    dialog.show();
    // A cancelled dialog creates nothing.
    if( !dialog.isOk() )
    {
      return;
    }

    String entityName = dialog.getEntityName();

    create( entityName, selection );
  }

  private void create( String entityName, IResourceTree selection )
  {
    try
    {
      // The entity must resolve as a type named "entity." plus the name. For "Contact" that is
      // "entity.Contact". A missing type raises an exception, which the catch below turns into a
      // message.
      if( TypeSystem.getByFullNameIfValid( "entity." + entityName ) == null )
      {
        throw new RuntimeException( "No entity named " + entityName + " exists." );
      }
      DisplayNamesController.instance().createDisplayName( entityName, selection );
      // The content id "<name> (entity name)" matches DisplayNameResourceTree.getContentId, so it
      // opens the node that was just created.
      _shell.editResource( RootDisplayNamesResourceTree.class, entityName + " (entity name)", null );
    }
    catch( Exception e )
    {
      // Falls back to toString for exceptions that carry no message, so the dialog is never empty.
      MessageDisplay.displayError( e.getMessage() != null ? e.getMessage() : e.toString() );
    }
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  @Override
  public boolean canCreate( IResourceTree selection )
  {
    // Creation is offered only when the display-names root itself is selected.
    return selection instanceof RootDisplayNamesResourceTree;
  }

  @Override
  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "DisplayNameCreator.Entity_Name", new String[0] );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Displayname.png" );
  }

  @Override
  public IDisplayNameCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IDisplayNameCreatorAutomator.class, new DisplayNameCreatorAutomator() );
  }

  public class DisplayNameCreatorAutomator implements IDisplayNameCreatorAutomator
  {
    @Override
    public void create( String module, String entityName )
    {
      // Scans the top-level module trees for the one whose module equals the given name, then
      // creates under the first RootDisplayNamesResourceTree child of that module.
      RootResourceTree root = IShell.GET.instance().getRootResourceTree();
      nextChild:
      for( IResourceTree moduleTree : root.getChildren() )
      {
        if( moduleTree.getModule().equals( module ) )
        {
          for( IResourceTree child : moduleTree.getChildren() )
          {
            if( child instanceof RootDisplayNamesResourceTree )
            {
              DisplayNameCreator.this.create( entityName, child );
              // The labelled break leaves both loops once the display name is created.
              break nextChild;
            }
          }
          // A matching module with no display-names root ends the search without creating
          // anything. An unknown module name also does nothing, and neither case reports an error.
          break;
        }
      }
    }

    @Override
    public void create()
    {
      // Goes through the dialog path, so the current selection must be a tree that supplies a
      // module.
      DisplayNameCreator.this.create( IShell.GET.instance().getSelectedResourceTree() );
    }

    @Override
    public void delete()
    {
      throw new UnsupportedOperationException( "TODO: implement" );
    }
  }
}
