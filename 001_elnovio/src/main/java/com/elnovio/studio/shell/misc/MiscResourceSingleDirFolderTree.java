/*
 * Models one directory of the misc resource tree as a read-only folder node whose children are
 * built lazily from the files on disk. A top-level node is built from a SingleDirKey and takes its
 * directory and content id from that key. Nested nodes are built privately from a name only and
 * work out both by asking their parent, so a nested node needs a parent of this same class, set
 * through initialize. Children are cached until refresh clears them, and deletion goes through
 * MiscResourceController after a confirmation.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.SingleDirectory;
import com.elnovio.modules.key.SingleDirKey;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MiscResourceSingleDirFolderTree extends EditableResourceTree
{

  //## construction
  public MiscResourceSingleDirFolderTree( SingleDirKey folderKey )
  {
    _folderKey = folderKey;
    _name = folderKey.getName();
  }

  private MiscResourceSingleDirFolderTree( SingleDirectory folder )
  {
    // Only the name is kept; with _folderKey left null, directory and content id come from the
    // parent chain, so this node must have a MiscResourceSingleDirFolderTree parent before use.
    _name = folder.getName();
  }

  public String getContentId()
  {
    if( _folderKey != null )
    {
      return _folderKey.getName();
    }
    // Nested ids join the parent's id and this name, e.g. a key named config with a child rules
    // gives config/rules, and a grandchild x under it gives config/rules/x.
    return getParent().getContentId() + "/" + _name;
  }

  private SingleDirectory getSingleDir()
  {
    if( _folderKey != null )
    {
      return _folderKey.getDir();
    }

    // Recurses up to the keyed ancestor, then steps back down one getDir call per level by name.
    return ((MiscResourceSingleDirFolderTree) getParent()).getSingleDir().getDir( _name );
  }

  public File getFolder()
  {
    if( _folderKey != null )
    {
      return _folderKey.getDir().getBackingDir();
    }

    return getSingleDir().getBackingDir();
  }

  public List<? extends IResourceTree> getChildren()
  {
    // Built on the first call and reused until refresh sets the cache back to null.
    if( _children == null )
    {
      _children = new ArrayList<IResourceTree>();
      getSingleDir().eachFile( new FileBlock()
      {
        public void run( File file )
        {
          // Files the SCM adapter marks as its own are left out of the tree.
          if( !ResourceController.getScmAdapter().isScmFile( file ) )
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
            // Each child is initialized with this node as parent before it is added, which nested
            // folders need in order to resolve their directory and id.
            child.initialize( getShell(), MiscResourceSingleDirFolderTree.this );
            _children.add( child );
          }
        }
      } );
      // Sorting uses compareTo, so folder nodes come before file nodes.
      Collections.sort( _children );
    }
    return _children;
  }

  /**
   * Protected factories so a subclass can swap in other node types for folders and files found on
   * disk.
   */
  protected MiscResourceSingleDirFolderTree createFolderTree( File file )
  {
    return new MiscResourceSingleDirFolderTree( new SingleDirectory( file ) );
  }

  protected MiscResourceFileTree createFileTree( File file )
  {
    return new MiscResourceFileTree( file );
  }

  public IResourceScmActions getScmActions()
  {
    return new MiscResourceSingleDirFolderScmActions( this );
  }

  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    if( o instanceof MiscResourceFileTree )
    {
      // Any file node sorts after this folder; other kinds fall back to the base ordering.
      return -1;
    }

    return super.compareTo( o );
  }

  public void refresh( boolean bIncludeChildren )
  {
    // The flag is not consulted: the whole child list is dropped and rebuilt on the next
    // getChildren, and listeners are told the children changed.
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

  public IView createView( Object uid )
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
    // Falls back to the content id when the name is null.
    return _name != null ? _name : getContentId();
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

  public List<File> getFiles()
  {
    // A one-element list holding the backing folder; the SCM actions' sync works through this
    // list.
    return Collections.singletonList( getFolder() );
  }

  public DeletionState getDeletionState()
  {
    // Revert-to-base is offered only for a node that was copied on edit and whose parent is not
    // another folder of this class, that is a top-level folder; nested folders can't be deleted.
    return hasBeenCopiedOnEdit() && !(getParent() instanceof MiscResourceSingleDirFolderTree) ? DeletionState.CAN_REVERT_TO_BASE : DeletionState.CANNOT_DELETE;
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
    // Asks first; any answer other than Yes leaves everything as it is.
    int iRet = MessageDisplay.displayConfirmation( "<html>" +
                                                   StudioDisplayKeys.instance().resolve( "MiscResourceSingleDirFolderTree._html_Are_you_sure",
                                                                                         new String[]
                                                                                         {
                                                                                           "<b>" + getDisplayName() + "</b>?"
                                                                                         } ),
                                                   JOptionPane.YES_NO_OPTION );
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
      // The SCM failure is rethrown unchecked, since delete declares no checked exception.
      throw new RuntimeException( e );
    }
  }

  void doDelete() throws ScmAdapterException
  {
    // An open view for this node, found by content id, is closed before the folder is removed, so
    // no editor is left open on a deleted folder.
    IView view = getShell().getView( getContentId() );
    if( view != null )
    {
      getShell().closeView( view );
    }
    MiscResourceController.getInstance().delete( this );
    // refresh the parent so that "this" disappears
    getParent().refresh( true );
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

  //## private interface
  private SingleDirKey _folderKey;
  private String _name;
  private List<IResourceTree> _children;
}
