/*
 * Folder node in the Studio resource tree that lists one child per entity display name file
 * visible in this node's module. Children are built lazily from the controller's sorted entity
 * list and cached until refresh clears them. A resource listener triggers that refresh for content
 * ids beginning "DisplayName:" or ending "(entity name)". Most tree operations are disabled: the
 * folder is read-only, cannot be deleted and offers no view, clipboard, duplicate or context menu
 * actions.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.entity.displayName.DisplayNamesParser;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The RootDisplayNamesResourceTree is the folder listing the entity display name files of a module.
 */
public class RootDisplayNamesResourceTree extends EditableResourceTree
{
  /**
   * Cached child nodes; null means they are rebuilt on the next getChildren call.
   */
  private List<DisplayNameResourceTree> _children;

  public void initialize( IShell shell, IService parent )
  {
    super.initialize( shell, parent );
    // Registered on the shared controller singleton, so events fired from any display name edit,
    // revert or delete reach this folder.
    getResourceController().addResourceListener( new ResourceTreeUpdater( this )
    {
      protected boolean refreshTree( String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData )
      {
        // For example "Foo (entity name)" matches the suffix test and causes a rebuild, returning
        // true; any other id leaves the tree untouched and returns false.
        if( strTypeOrPackageName.startsWith( "DisplayName:" ) ||
            strTypeOrPackageName.endsWith( "(entity name)" ))
        {
          RootDisplayNamesResourceTree.this.refresh( true );
          return true;
        }
        return false;
      }
    } );
  }

  public boolean isLeaf()
  {
    return false;
  }

  public String getContentId()
  {
    return "Entity Names";
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("RootDisplayNamesResourceTree.Entity_Names", new String[0]);
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public boolean isVisible()
  {
    return true;
  }

  public boolean isFolder()
  {
    return true;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/DisplaynameFolder.png" );
  }

  public List<DisplayNameResourceTree> getChildren()
  {
    // Built only on first access or after refresh, which avoids reparsing files each time the tree
    // is painted.
    if( _children == null )
    {
      _children = constructChildren();
    }
    return _children;
  }

  private List<DisplayNameResourceTree> constructChildren()
  {
    // The controller returns a sorted copy, so children appear in that order.
    List<EntityNode> names = DisplayNamesController.instance().getDisplayNames();
    List<DisplayNameResourceTree> childTrees = new ArrayList<DisplayNameResourceTree>();
    for (EntityNode name : names)
    {
      // An entity whose file lies outside this module is skipped unless the module is
      // copy-on-edit, where base files are listed so they can be copied when edited.
      if( !ConfigFileAccess.INSTANCE.get().isFileInModule( name.getLocation().getFile(), getModule() )  && !ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( getModule() ) )      
      {
        continue;
      }
      
      // Parse the entity node from this module's own file
      if( ConfigFileAccess.INSTANCE.get().isFileInModule( name.getLocation().getFile(), getModule() ))
      {
        // The lookup uses only the file name of the loaded node's location, so the child reflects
        // this module's copy rather than the node held by the loader.
        name = DisplayNamesParser.parseEntity( PLConfigResourceKeys.DISPLAYNAMES.getDir().getFile( name.getLocation().getFile().getName(), getModule() )  );
      }
        DisplayNameResourceTree childTree = new DisplayNameResourceTree(name);
        childTree.initialize(getShell(), this);
        childTrees.add(childTree);

    }
    return childTrees;
  }

  public boolean isReadonly()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return false;
  }

  public IView createView( Object uid )
  {
    return null;
  }

  public void refresh( boolean bIncludeChildren )
  {
    // Clearing the cache before firing means listeners that call getChildren get a freshly built
    // list; bIncludeChildren does not change this.
    _children = null;
    fireChildrenChanged();
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  /**
   * Left empty to match canSetDisplayName returning false.
   */
  public void setDisplayName( String name )
  {
  }
  
  public boolean canSetDisplayName()
  {
    return false;
  }

  public MenuExtension[] getContextMenu()
  {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }
  
  public boolean canClipCut( Clipboard c )
  {
    return false;
  }
  
  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }
  
  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }
  
  public boolean canDuplicate()
  {
    return false;
  }
  
  public DeletionState getDeletionState()
  {
    return DeletionState.CANNOT_DELETE;
  }
  
  public void clipCut( Clipboard c )
  {
  }
  
  public void clipCopy( Clipboard c )
  {
  }

  public void clipPaste( Clipboard c )
  {
  }

  public void duplicate()
  {
  }

  /**
   * No-op, consistent with getDeletionState reporting CANNOT_DELETE.
   */
  public void delete()
  {
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  public DisplayNamesController getResourceController()
  {
    return DisplayNamesController.instance();
  }


  @Override
  public boolean mightContain( Object contentId )
  {
    // A null content id never matches; only ids with the same "(entity name)" suffix that triggers
    // a refresh can be children here.
    String id = contentId != null ? contentId.toString() : null;
    return id != null && id.endsWith( "(entity name)" );
  }
}
