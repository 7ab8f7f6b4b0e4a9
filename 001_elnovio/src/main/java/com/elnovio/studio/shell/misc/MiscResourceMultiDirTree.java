/*
 * Represents a multi-module directory as the root node, with one child per configured module that
 * has an existing directory in it. Children are MiscResourceMultiDirModuleTree nodes, built once
 * through a LazyVar, initialized with this node as parent and sorted. refresh clears the cache and
 * fires a change event so the module list is rebuilt. The node is read-only and cannot be deleted,
 * copied or viewed.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioUtilities;

import gw.util.concurrent.LazyVar;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class MiscResourceMultiDirTree extends EditableResourceTree
{
  private final MultiDirectory _folder;
  /**
   * Filled on the first getChildren and reset by refresh.
   */
  private final LazyVar<List<IResourceTree>> _childrenCache;

  public MiscResourceMultiDirTree( MultiDirKey key )
  {
    // The key is reduced to its MultiDirectory, so both constructors behave the same afterwards.
    this( key.getDirs() );
  }

  public MiscResourceMultiDirTree( MultiDirectory folder )
  {
    _folder = folder;

    _childrenCache = new LazyVar<List<IResourceTree>>()
    {
      protected List<IResourceTree> init()
      {
        return buildChildren();
      }
    };
  }

  public String getContentId()
  {
    return _folder.getName();
  }

  public List<? extends IResourceTree> getChildren()
  {
    return _childrenCache.get();
  }


  private List<IResourceTree> buildChildren()
  {
    ArrayList<IResourceTree> children = new ArrayList<IResourceTree>();

    // For example, with modules "a" and "b" where only "a" has an existing directory here, the
    // result has one child displayed as "a".
    for( String module : ConfigFileAccess.INSTANCE.get().getAllModuleNames() )
    {
      File moduleRoot = _folder.getFileForModule( module );
      // A null or missing directory means the module contributes nothing to this folder.
      if( moduleRoot != null && moduleRoot.exists() )
      {
        IResourceTree child = createFolderTree( module, moduleRoot );
        // Gives each module node the shell and this parent before it is sorted and shown.
        child.initialize( getShell(), this );
        children.add( child );
      }
    }
    Collections.sort( children );
    return children;
  }

  /**
   * Overridable factory; the module name becomes the child's display name.
   */
  protected MiscResourceMultiDirModuleTree createFolderTree( String name, File folder )
  {
    return new MiscResourceMultiDirModuleTree( name, folder );
  }

  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    if( o instanceof MiscResourceFileTree )
    {
      // Only file nodes are ordered after this node; everything else uses the base comparison.
      return -1;
    }

    return super.compareTo( o );
  }

  public void refresh( boolean bIncludeChildren )
  {
    // bIncludeChildren is ignored; the module list is rebuilt on the next getChildren, picking up
    // directories created since.
    _childrenCache.clear();
    fireChildrenChanged();
  }

  public boolean isFolder()
  {
    return true;
  }

  public boolean isReadonly()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return false;
  }

  public IView createView( Object uiData )
  {
    return null;
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public boolean isVisible()
  {
    return true;
  }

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

  public String getDisplayName()
  {
    return _folder.getName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" );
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

  public void delete()
  {
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  public MiscResourceController getResourceController()
  {
    return MiscResourceController.getInstance();
  }

}
