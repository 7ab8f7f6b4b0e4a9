/*
 * Represents one module's directory inside a multi-module directory, displayed under the module's
 * name. Children are built lazily by listing the plain File directory once through a LazyVar,
 * skipping files the SCM adapter claims. Each subdirectory is wrapped as a MiscResourceFolderTree
 * over a one-entry VirtualDirectory, and each file becomes a MiscResourceFileTree. Every child is
 * initialized with this node as parent and the list is sorted; refresh clears the cache and fires
 * a change event.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.resource.ResourceController;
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
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class MiscResourceMultiDirModuleTree extends EditableResourceTree
{
  /**
   * Used only as the display and path name; the content id comes from the folder's name instead.
   */
  private final String _module;

  private final File _folder;
  /**
   * Computed on the first get and kept until refresh clears it.
   */
  private final LazyVar<List<IResourceTree>> _childrenCache;

  public MiscResourceMultiDirModuleTree( String module, File folder )
  {
    _folder = folder;
    _module = module;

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

    File[] files = _folder.listFiles( new FileFilter() {
      public boolean accept( File pathname )
      {
        return !ResourceController.getScmAdapter().isScmFile( pathname );
      }
    } );
    // listFiles returns null when the directory is missing or unreadable, which leaves the list
    // empty.
    if( files != null )
    {
      for( File file : files )
      {
        IResourceTree child;
        if( file.isDirectory() )
        {
          child = createFolderTree( file );
        }
        else
        {
          child = createFileTree( file );
        }
        if( child != null )
        {
          // Sets this node as parent so file children can find it during delete and refresh.
          child.initialize( getShell(), this );
          children.add( child );
        }
      }
    }
    Collections.sort( children );
    return children;
  }

  protected MiscResourceFolderTree createFolderTree( File file )
  {
    // The one-argument constructors leave the demo-deploy flag false and the name null, so the
    // child shows the directory's own name.
    return new MiscResourceFolderTree( new VirtualDirectory( new File[] { file } ) );
  }

  protected MiscResourceFileTree createFileTree( File file )
  {
    // Also created without the demo-deploy flag, unlike the children of MiscResourceFolderTree.
    return new MiscResourceFileTree( file );
  }

  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    if( o instanceof MiscResourceFileTree )
    {
      // Keeps this folder node sorted ahead of file nodes, as the other folder trees do.
      return -1;
    }

    return super.compareTo( o );
  }

  public void refresh( boolean bIncludeChildren )
  {
    // bIncludeChildren is ignored; the next getChildren relists the directory.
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
    return _module;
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
