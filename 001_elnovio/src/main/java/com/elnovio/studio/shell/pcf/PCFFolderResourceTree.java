/*
 * Shows one PCF directory, backed by a VirtualDirectory, as a node in the resource tree for the
 * node's module. Children are read from disk on first request and cached until refresh clears
 * them. Subfolders become folder nodes, PCF files become file nodes, and SCM files and other files
 * are left out. Adding a folder goes through copy-on-edit, and deleting removes known children
 * recursively before removing the directory. Verify info and file lists are gathered from child
 * nodes that are PCF verify trees. Renaming, clipboard and duplicate actions are disabled.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

public class PCFFolderResourceTree extends EditableResourceTree implements PCFVerifyResourceTree
{
  /**
   * Cache of child nodes. Null means not loaded yet, and refresh(true) resets it to null.
   */
  private IResourceTree[] _children;
  private VirtualDirectory _vDir;

  /**
   * The File argument is not stored; the node's name and location come from vDir only.
   */
  public PCFFolderResourceTree( File dummy, VirtualDirectory vDir )
  {
    _vDir = vDir;
  }

  @Override
  public String getContentId()
  {
    return "pcf folder:" + _vDir.getName();
  }

  /**
   * On a cache miss, each file of the module is classified: SCM files are skipped, directories
   * become folder nodes and PCF-named files become file nodes. The first call returns the sorted
   * ArrayList, and later calls return a fixed-size list backed by the cached array.
   */
  public List<IResourceTree> getChildren()
  {
    if( _children == null )
    {
      List<IResourceTree> children = new ArrayList<IResourceTree>();

      _vDir.eachFileForModule( new FileBlock()
      {
        public void run( File file )
        {
          if( PCFFileController.getScmAdapter().isScmFile( file ) )
          {
            return;
          }
          else if( file.isDirectory() )
          {
            PCFFolderResourceTree tree = new PCFFolderResourceTree( file, _vDir.getDir( file.getName() ) );
            tree.initialize( getShell(), PCFFolderResourceTree.this );
            children.add( tree );
          }
          else if( PCFFileController.isPCFFileName( file.getName() ) )
          {
            PCFFileResourceTree tree = new PCFFileResourceTree( file );
            tree.initialize( getShell(), PCFFolderResourceTree.this );
            children.add( tree );
          }
        }
      }, getModule() );

      // Sorting uses compareTo below, which puts folder nodes ahead of file nodes.
      Collections.sort( children );
      _children = children.toArray( new IResourceTree[children.size()] );
      return children;
    }
    return Arrays.asList( _children );
  }

  public void addFolder( String name )
  {
    File file = getFolderForAdding( StudioDisplayKeys.instance().resolve( "PCFFolderResourceTree.folder" ) );
    if( file == null )
    {
      return;
    }

    File folder = new File( file, name );
    folder.mkdirs();
    refresh( true );
  }

  /**
   * The predicate shows a yes/no confirmation naming the item and this folder, and only Yes lets
   * it return true. The result may be null, which addFolder and PCFFileCreator.create check for.
   */
  public File getFolderForAdding( final String thingToAdd )
  {
    Predicate copyOnEditPrompt = new Predicate()
    {
      public boolean evaluate( Object object )
      {
        return MessageDisplay.displayConfirmation(
          "<html>" + StudioDisplayKeys.instance().resolve( "PCFFolderResourceTree.Adding_a_",  thingToAdd, "<b>" + getDisplayName() + "</b>" ) + "</html>",
          JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    };

    String path = PCFFileController.getRelativePath( _vDir.getDirForModule( getModule() ) );
    return ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( PLConfigResourceKeys.PCF_DIR.getDir(), path, getModule(), copyOnEditPrompt );
  }

  public void refresh( boolean bIncludeChildren )
  {
    if( bIncludeChildren )
    {
      // Cached SCM status is dropped for each old child before the cache is cleared, and the next
      // getChildren rebuilds the list from disk.
      if( _children != null )
      {
        for( IResourceTree child : _children )
        {
          ScmStatusMonitor.instance().removeFromCache( child );
        }
      }
      _children = null;
      fireChildrenChanged();
    }
    else
    {
      fireAttributesChanged();
    }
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
    throw new UnsupportedOperationException( "setDisplayName not implemented by com.elnovio.studio.shell.pcf.PCFFolderResourceTree" );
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
    return _vDir.getName();
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public List<File> getFiles()
  {
    return Collections.singletonList( _vDir.getDirForModule( getModule() ) );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/PCFFolder.png" );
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
    try
    {
      doDelete();
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
    }
  }

  void doDelete() throws ScmAdapterException
  {
    int iRet = MessageDisplay.displayConfirmation(
      "<html>" + StudioDisplayKeys.instance().resolve( "PCFFolderResourceTree._html_Are_you_sure_you_want_", getDisplayName() ) + "</html>",
      JOptionPane.YES_NO_OPTION );
    // Any answer other than Yes cancels the delete.
    if( iRet != JOptionPane.YES_OPTION )
    {
      return;
    }

    doDeleteWithoutConfirm();
  }

  /**
   * Deletes in order: first the known children whose first file lies under this directory, then
   * the directory, then a refresh of the parent. File nodes use their own doDelete, and subfolders
   * recurse without more prompts. The directory goes through the SCM adapter when directories are
   * tracked in the repository, otherwise through File.delete. A parent node is required for the
   * final refresh.
   */
  void doDeleteWithoutConfirm() throws ScmAdapterException
  {
    File file = _vDir.getDirForModule( getModule() );
    // Only delete the ones we know about (avoid accidentally deleting SCM files)
    if( getChildren() != null )
    {
      for( IResourceTree child : getChildren() )
      {
        try
        {
          if( FileUtil.isAncestor( file, child.getFiles().get( 0 ) ) )
          {
            if( child instanceof PCFFileResourceTree )
            {
              ((PCFFileResourceTree)child).doDelete();
            }
            else if( child instanceof PCFFolderResourceTree )
            {
              ((PCFFolderResourceTree)child).doDeleteWithoutConfirm();
            }
          }
        }
        catch( IOException e )
        {
          // Shouldn't happen
        }
      }
    }

    if( file.exists() )
    {
      if( PCFFileController.getScmAdapter().areDirsInRepo() )
      {
        PCFFileController.getScmAdapter().delete( file );
      }
      else
      {
        file.delete();
      }
    }
    getParent().refresh( true );
  }

  /**
   * A folder sorts before any file node. Two folders, or a folder and another node type, use the
   * superclass ordering.
   */
  @Override
  public int compareTo( IResourceTree o )
  {
    if( o instanceof PCFFileResourceTree )
    {
      return -1;
    }
    return super.compareTo( o );
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  @Override
  public List<? extends IResourceTree> getChildrenForVerify()
  {
    return super.getChildrenForVerify();
  }

  @Override
  public IResourceScmActions getScmActions()
  {
    return new PCFFolderScmActions( this );
  }

  /**
   * The same errors and warnings arrays are passed to each verify-capable child in turn, and their
   * trees are joined in child order.
   */
  public List<SourceInfoTree> getVerifyInfoTrees( int[] errors, int[] warnings )
  {
    ArrayList<SourceInfoTree> trees = new ArrayList<SourceInfoTree>();
    for( IResourceTree child : getChildren() )
    {
      if( child instanceof PCFVerifyResourceTree )
      {
        trees.addAll( ((PCFVerifyResourceTree)child).getVerifyInfoTrees( errors, warnings ) );
      }
    }
    return trees;
  }

  public void collectFiles( List<File> files )
  {
    for( IResourceTree child : getChildren() )
    {
      if( child instanceof PCFVerifyResourceTree )
      {
        ((PCFVerifyResourceTree)child).collectFiles( files );
      }
    }
  }

  public IScmAdapter.ScmState getScmState() throws ScmAdapterException
  {
    return null;
  }

  public PCFFileController getResourceController() {
    return PCFFileController.instance();
  }


  @Override
  public IResourceRefactorActions getRefactorActions() {
    return null;
  }


  // Only PCF type ids can live under a PCF folder
  public boolean mightContain( Object contentId )
  {
    // Null yields false. Any object is accepted through toString, and the dot is required, so the
    // prefix alone does not match while prefix + ".Foo_edit" does.
    String id = contentId != null ? contentId.toString() : null;
    return id != null && id.startsWith( PCF2TypeLoader.PCF_FQN_PREFIX + "." );
  }
}
