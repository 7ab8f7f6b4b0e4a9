/*
 * Represents a directory node backed by a VirtualDirectory, whose child list is built lazily from
 * the directory's files for this node's module. Files the SCM adapter reports as its own are
 * skipped. Subdirectories become nested folder nodes sharing this node's demo-deploy flag, and
 * other files become MiscResourceFileTree nodes. Each child is initialized with the shell and this
 * node as parent, then the list is sorted. refresh discards the list and fires a change event, so
 * the next getChildren rebuilds it. The node itself cannot be edited, viewed, copied or deleted.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class MiscResourceFolderTree extends EditableResourceTree
{
  private VirtualDirectory _folder;
  /**
   * Set only by the VDirKey constructor; when null, the display name falls back to the directory's
   * name.
   */
  private String _name;
  /**
   * Null means not yet built; getChildren fills it and refresh resets it.
   */
  private List<IResourceTree> _children;
  /**
   * False unless a two-argument constructor sets it; handed down to every child created here.
   */
  private boolean _requiresDemoDeploy;

  public MiscResourceFolderTree( VDirKey folder )
  {
    _folder = folder.getDir();
    _name = folder.getName();
  }

  public MiscResourceFolderTree( VirtualDirectory folder )
  {
    _folder = folder;
  }

  public MiscResourceFolderTree( VDirKey miscDir, boolean bRequiresDemoDeploy )
  {
    this( miscDir );
    _requiresDemoDeploy = bRequiresDemoDeploy;
  }

  public MiscResourceFolderTree( VirtualDirectory miscDir, boolean bRequiresDemoDeploy )
  {
    this( miscDir );
    _requiresDemoDeploy = bRequiresDemoDeploy;
  }

  public String getContentId()
  {
    return _folder.getName();
  }

  public File getFolder()
  {
    // Resolves the concrete directory for the module this node is initialized with.
    return _folder.getDirForModule( getModule() );
  }

  public List<? extends IResourceTree> getChildren()
  {
    if( _children == null )
    {
      _children = new ArrayList<IResourceTree>();
      // Walks the files visible for getModule(); a null from an overridden factory method skips
      // that file.
      _folder.eachFileForModule( new FileBlock()
      {
        public void run( File file )
        {
          if( !ResourceController.getScmAdapter().isScmFile( file ) )
          {
            IResourceTree child;
            if( file.isDirectory() )
            {
              child = createFolderTree( file, _folder );
            }
            else
            {
              child = createFileTree( file );
            }
            if( child != null )
            {
              // Initializing with this node as parent is what file children rely on in delete,
              // doDelete and getDeletionState.
              child.initialize( getShell(), MiscResourceFolderTree.this );
              _children.add( child );
            }
          }
        }
      }, getModule() );
      // Sorting uses the children's compareTo, which puts folders ahead of files.
      Collections.sort( _children );
    }
    return _children;
  }

  protected MiscResourceFolderTree createFolderTree( File file, VirtualDirectory folder )
  {
    // The subfolder is addressed by name inside this VirtualDirectory rather than by the raw File.
    return new MiscResourceFolderTree( new VirtualDirectory( folder, file.getName() ), _requiresDemoDeploy );
  }

  protected MiscResourceFileTree createFileTree( File file )
  {
    return new MiscResourceFileTree( file, _requiresDemoDeploy );
  }

  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    if( o instanceof MiscResourceFileTree )
    {
      // Mirror of MiscResourceFileTree.compareTo, which returns 1 against folders.
      return -1;
    }

    return super.compareTo( o );
  }

  public void refresh( boolean bIncludeChildren )
  {
    // bIncludeChildren is ignored; dropping the cache always forces a full rebuild on the next
    // getChildren.
    _children = null;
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
    return _name != null
           ? _name
           : _folder.getName();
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

  public boolean mightContain( Object nodeContentId )
  {
    // Delegates entirely to the VirtualDirectory.
    return _folder.mightContain( nodeContentId );
  }

}
