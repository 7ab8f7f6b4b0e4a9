/*
 * Represents one entity's display name as a leaf in the resource tree, with no children and hidden
 * from the visible tree. It opens a DisplayNameView as its editor. It asks DisplayNamesController
 * for read-only state, the backing file, edits and deletion. It re-fetches its EntityNode by name
 * whenever it refreshes. Clipboard, duplicate and rename operations are all turned off. Deletion
 * asks the user to confirm, closes any open view, deletes through the controller and refreshes the
 * parent. Search-and-replace reloads the display-name data before refreshing the node.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.DisplayNameScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DisplayNameResourceTree extends EditableResourceTree
{
  /**
   * Replaced on each refresh, so callers that keep the old node can hold stale data.
   */
  private EntityNode _displayNameEntity;

  public DisplayNameResourceTree( EntityNode displayNameEntity )
  {
    super();
    _displayNameEntity = displayNameEntity;
  }

  @Override
  public String getContentId()
  {
    // Used as the shell's view key. doDelete looks up the open view by it, and DisplayNameCreator
    // opens the editor through the same string.
    return _displayNameEntity.getName() + " (entity name)";
  }

  @Override
  public boolean isFolder()
  {
    return false;
  }

  @Override
  public boolean isVisible()
  {
    return false;
  }

  @Override
  public String getDisplayName()
  {
    return _displayNameEntity.getName();
  }

  public EntityNode getNode()
  {
    return _displayNameEntity;
  }

  @Override
  public String getPathName()
  {
    return getDisplayName();
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Displayname.png" );
  }

  @Override
  public boolean isReadonly()
  {
    // Read-only exactly when the controller says this entity cannot be edited in this tree's
    // module.
    return !DisplayNamesController.instance().isEditable( _displayNameEntity, getModule() );
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    return new DisplayNameView( _displayNameEntity, this );
  }

  @Override
  public List<IResourceTree> getChildren()
  {
    return Collections.emptyList();
  }

  @Override
  public void refresh( boolean bIncludeChildren )
  {
    // Looks the node up again by name. This picks up changes made after the data has been reloaded
    // elsewhere.
    _displayNameEntity = DisplayNamesController.instance().getDisplayName( _displayNameEntity.getName() );
  }

  @Override
  public Object getGlobalPreferences()
  {
    return null;
  }

  @Override
  public void setDisplayName( String name )
  {
    //disabled
  }

  @Override
  public boolean canSetDisplayName()
  {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu()
  {
    return new MenuExtension[0];
  }

  @Override
  public IPropertiesOwner getProperties()
  {
    return null;
  }

  @Override
  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canDuplicate()
  {
    return false;
  }

  @Override
  public void clipCut( Clipboard c )
  {
    //disabled
  }

  @Override
  public void clipCopy( Clipboard c )
  {
    //disabled
  }

  @Override
  public void clipPaste( Clipboard c )
  {
    //disabled
  }

  @Override
  public void duplicate()
  {
    //disabled
  }

  @Override
  public void delete()
  {
    // The dialog wording depends on the deletion state. A node that can be reverted to its base
    // says "revert", and every other node says "delete".
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE
                    ? StudioDisplayKeys.instance().resolve( "DisplayNameResourceTree.revert", new String[0] )
                    : StudioDisplayKeys.instance().resolve( "DisplayNameResourceTree.delete", new String[0] );
    int iRet = MessageDisplay.displayConfirmation( "<html>" +
                                                   StudioDisplayKeys.instance().resolve( "DisplayNameResourceTree._html_Are_you_sure_you_wan", new String[]{action, " <b>" + getDisplayName() + "</b>"} ),
                                                   JOptionPane.YES_NO_OPTION );
    // Any answer other than Yes, including closing the dialog, cancels.
    if( iRet != JOptionPane.YES_OPTION )
    {
      return;
    }

    try
    {
      doDelete();
    }
    catch( ScmAdapterException e )
    {
      // An SCM failure during deletion is rethrown unchecked, because delete declares no checked
      // exceptions.
      throw new RuntimeException( e );
    }
  }

  /**
   * Deletes without asking. The open view is closed first so it is not left showing a removed
   * node. The parent is refreshed last so the tree drops this node.
   */
  void doDelete() throws ScmAdapterException
  {
    IView view;
    if( ( view = getShell().getView( getContentId() ) ) != null )
    {
      getShell().closeView( view );
    }
    DisplayNamesController.instance().delete( this );
    getParent().refresh( true );
  }

  @Override
  public void initialize( final IShell shell, final IService parent )
  {
    super.initialize( shell, parent );
    // After a replace, the display-names loader reloads and the controller caches are cleared
    // before this node refreshes. Otherwise the refresh would re-fetch from stale data.
    setSearcher( new XMLBasedResourceTreeSearcher( this, true )
    {
      @Override
      protected void afterReplace()
      {
        PLDependencies.getDisplayNamesLoader().refresh();
        DisplayNamesController.instance().clearControllerCaches();
        DisplayNameResourceTree.this.refresh( false );
      }
    } );
  }

  @Override
  public IResourceScmActions getScmActions()
  {
    return new DisplayNameScmActions( this );
  }

  @Override
  public List<File> getFiles()
  {
    // Always a one-element list, which is what isOverridden and getOverriddenModule rely on when
    // they read index 0.
    return Collections.singletonList( DisplayNamesController.instance().getFileForDisplayName( _displayNameEntity, getModule() ) );
  }

  @Override
  public boolean showInCustomerMode()
  {
    return true;
  }

  public boolean acceptEdit()
  {
    return DisplayNamesController.acceptEdit( _displayNameEntity, getModule(), this );
  }

  @Override
  public DisplayNamesController getResourceController()
  {
    return DisplayNamesController.instance();
  }

  @Override
  public boolean isOverridden()
  {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden( getFiles().get( 0 ), getModule() );
  }

  @Override
  public String getOverriddenModule()
  {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile( getFiles().get( 0 ), getModule() );
  }
}
