/*
 * Singleton controller for the SCM side of misc config files and single-dir folders in the
 * resource tree: edit, revert, delete and state lookup. A plain file is copied on edit into its
 * module through ConfigFileAccess. A file inside a single-dir folder first has the outermost such
 * folder copied as a whole, and the copy is then searched by name. After an edit the SCM adapter
 * opens the file and the studio frame is flagged for a server restart or demo deploy. Deletes and
 * reverts go through the SCM adapter and fire resource events keyed by the node's content id.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ArrayUtils;

public class MiscResourceController extends ResourceController
{
  /**
   * Created eagerly, so getInstance returns this same object on every call.
   */
  private static final MiscResourceController instance = new MiscResourceController();

  public static MiscResourceController getInstance()
  {
    return instance;
  }

  public VirtualDirectory getResourceRootDir()
  {
    // Returns null rather than a root directory; the file set is described by getFileSource
    // instead.
    return null;
  }

  /**
   * Lists every directory resolved from RootMiscResourceTree.miscDirs first, then one File per
   * miscFiles path, in iteration order; two keys resolving to two directories each plus one file
   * give five entries.
   */
  public MultiDirectory getFileSource()
  {
    File[] all = new File[0];
    for( VDirKey vdk: RootMiscResourceTree.miscDirs )
    {
      // ArrayUtils.addAll returns a new, longer array, so the result must be reassigned on each
      // pass.
      all = (File[])ArrayUtils.addAll( all, vdk.getDir().resolve() );
    }
    for( ConfigResourceKey crk: RootMiscResourceTree.miscFiles )
    {
      all = (File[])ArrayUtils.add( all, new File( crk.getPath() ) );
    }
    return new MultiDirectory( all );
  }

  /**
   * Returns false when the folder edit is refused or no editable file is found; otherwise returns
   * whether ScmAdapterUtil reports the resulting file as writable.
   */
  public boolean edit( MiscResourceFileTree tree, Predicate prompt ) throws ScmAdapterException
  {
    File file = null;
    String filename = tree.getFile().getName();
    if( tree.getParent() instanceof MiscResourceSingleDirFolderTree )
    {
      // A file inside a single-dir folder cannot be copied alone, so the whole folder is edited
      // first; this branch builds its own prompt from the file's display name and does not use the
      // caller's prompt.
      if( !edit( (MiscResourceSingleDirFolderTree)tree.getParent(), new Predicate()
      {
        public boolean evaluate( Object object )
        {
          // Off the event dispatch thread the predicate answers yes without asking; on it, a
          // Yes/No dialog decides.
          return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "MiscResourceController.Would_you_like_to_edit_", new String[] {"<b>" + tree.getDisplayName() + "</b>"} ) + "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
        }
      } ) )
      {
        return false;
      }

      File folder = ((MiscResourceSingleDirFolderTree)tree.getParent()).getFolder();
      // The search starts from null, so if no entry in the copied folder has this name, file stays
      // null and edit returns false below.
      file = findCopiedOnEditFile( file, filename, folder );
    }
    else
    {
      file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( tree.getFile(), tree.getModule(), prompt );
    }

    if( file == null )
    {
      return false;
    }

    // The node is repointed at the copy, so later state queries and reverts act on the copied
    // file.
    tree.setFile( file );
    getScmAdapter().edit( file );
    setRequiresRestart( tree );
    return ScmAdapterUtil.canWriteToFile( file );
  }

  /**
   * Depth-first search that returns the first entry with a matching name, looking into a
   * subdirectory before later siblings in listFiles order; if nothing matches it returns the file
   * it was given.
   */
  private File findCopiedOnEditFile( File file, String filename, File folder )
  {
    for( File childFile : folder.listFiles() )
    {
      if( childFile.isDirectory() )
      {
        File rtn = findCopiedOnEditFile( file, filename, childFile );
        if( rtn != null )
        {
          file = rtn;
          break;
        }
      }
      else if( filename.equals( childFile.getName() ) )
      {
        file = childFile;
        break;
      }
    }
    return file;
  }

  /**
   * Sets exactly one of the two frame flags, chosen by the file node.
   */
  private void setRequiresRestart( MiscResourceFileTree tree )
  {
    if( tree.requiresDemoDeploy() )
    {
      StudioFrame.instance().setRequiresDemoDeploy( true );
    }
    else
    {
      StudioFrame.instance().setRequiresServerRestart( true );
    }
  }

  /**
   * Recursion climbs to the outermost single-dir ancestor, so nested folders are always copied as
   * one unit from the top; the caller's prompt is passed along unchanged.
   */
  public boolean edit( MiscResourceSingleDirFolderTree tree, Predicate prompt ) throws ScmAdapterException
  {
    if( tree.getParent() instanceof MiscResourceSingleDirFolderTree )
    {
      return edit( (MiscResourceSingleDirFolderTree)tree.getParent(), prompt );
    }
    // Contents are copied only when the folder has not been copied on edit yet; an already copied
    // folder is just reopened for edit.
    boolean copyOnEdit = !tree.hasBeenCopiedOnEdit();
    if( !copyOnEdit && tree.getParent() instanceof MiscResourceSingleDirFolderTree )
    {
      return edit( (MiscResourceSingleDirFolderTree)tree.getParent(), prompt );
    }
    // The original location is kept because copyOnEditIfNecessary may return a different folder,
    // and the contents must be read from the original.
    File oldFile = tree.getFolder();
    File file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( tree.getFolder(), tree.getModule(), prompt );
    if( file == null )
    {
      return false;
    }
    if( copyOnEdit )
    {
      // listFiles returns null when the original is not a readable directory; in that case only
      // the empty target directory is made.
      if( oldFile.listFiles() == null )
      {
        file.mkdirs();
      }
      else
      {
        copyOnEditSingleDir( oldFile, file );
      }
    }

    // Refresh, SCM-status cache removal and the restart flag make the tree show the copy and
    // re-query its state; folder edits always flag a server restart, never a demo deploy.
    tree.refresh( true );
    getScmAdapter().edit( file );
    ScmStatusMonitor.instance().removeFromCache( tree );
    StudioFrame.instance().setRequiresServerRestart( true );
    return ScmAdapterUtil.canWriteToFile( file );
  }

  /**
   * Mirrors the tree: directories are made with mkdirs, and each file is registered with the SCM
   * adapter before its bytes are copied; an IOException is wrapped so callers handle a single
   * exception type, and the copy stops at the first failure.
   */
  private void copyOnEditSingleDir( File oldFile, File file ) throws ScmAdapterException
  {
    for( File childFile : oldFile.listFiles() )
    {
      File newChildFile = new File( file, childFile.getName() );
      if( childFile.isDirectory() )
      {
        newChildFile.mkdirs();
        copyOnEditSingleDir( childFile, newChildFile );
      }
      else
      {
        getScmAdapter().create( newChildFile );
        try
        {
          FileUtil.copyFile( childFile, newChildFile );
        }
        catch( IOException e )
        {
          throw new ScmAdapterException( e );
        }
      }
    }
  }

  public void revert( MiscResourceFileTree tree, File file ) throws ScmAdapterException
  {
    // The content id is read before the revert, so the event carries the id the node had at that
    // point.
    String contentId = tree.getContentId();
    getScmAdapter().revert( new File[]{file} );
    // The event is chosen by what the revert leaves behind: a file still on disk means updated, no
    // file means deleted.
    if( file.exists() )
    {
      fireResourceUpdatedEvent( contentId, true, null );
    }
    else
    {
      fireResourceDeletedEvent( contentId, true, null );
    }
  }

  /**
   * The checks run in order, and the first failing one returns false: a null file, a file that
   * cannot be written, or a file outside the module.
   */
  public boolean isEditable( File file, String module )
  {
    if( file == null )
    {
      return false;
    }
    else if( !file.canWrite() )
    {
      return false;
    }
    else if( !ConfigFileAccess.INSTANCE.get().isFileInModule( file, module ) )
    {
      return false;
    }
    return true;
  }


  public IScmAdapter.ScmState getScmState( MiscResourceFileTree tree ) throws ScmAdapterException
  {
    File file = tree.getFile();
    // A node with no file reports PENDING without asking the adapter.
    return file != null ? getScmAdapter().getScmState( file ) : IScmAdapter.ScmState.PENDING;
  }

  public void delete( MiscResourceFileTree resource ) throws ScmAdapterException
  {
    // Get the real file for this resource.
    File file = resource.getFiles().get( 0 );
    // An uncopied single-dir parent is copied first, with a prompt on the event thread, so that
    // the deletion acts on the module's copy.
    if( resource.getParent() instanceof MiscResourceSingleDirFolderTree && !resource.getParent().hasBeenCopiedOnEdit() )
    {
      MiscResourceSingleDirFolderTree parent = (MiscResourceSingleDirFolderTree)resource.getParent();
      if( !edit( parent, new Predicate()
        {
          public boolean evaluate( Object object )
          {
            return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "MiscResourceController.Would_you_like_to_edit_", new String[] {"<b>" + resource.getDisplayName() + "</b>"} ) + "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
          }
        } ) )
      {
        return;
      }
      // Only the copied folder's direct children are matched by name, unlike the recursive search
      // used by edit; if none matches, the original file is deleted.
      for( File copiedFile : parent.getFolder().listFiles() )
      {
        if( file.getName().equals( copiedFile.getName() ) )
        {
          file = copiedFile;
          break;
        }
      }
    }

    String contentId = resource.getContentId();
    getScmAdapter().delete( file );
    fireResourceDeletedEvent( contentId, true, null );
    // The parent is refreshed so the deleted child disappears from the tree.
    resource.getParent().refresh( true );
    setRequiresRestart( resource );
  }

  public void delete( MiscResourceSingleDirFolderTree resource ) throws ScmAdapterException
  {
    // Get the real file for this resource.
    File file = resource.getFolder();
    String contentId = resource.getContentId();
    // File.delete removes only empty directories, so the contents go first; the folder itself is
    // removed with File.delete, not through the SCM adapter, and no restart flag is set.
    deleteContents( file );
    file.delete();
    fireResourceDeletedEvent( contentId, true, null );
    resource.getParent().refresh( true );
  }

  /**
   * Files are deleted through the SCM adapter; subdirectories are emptied recursively and then
   * removed bottom-up with File.delete.
   */
  private void deleteContents( File file ) throws ScmAdapterException
  {
    for( File childFile : file.listFiles() )
    {
      if( childFile.isDirectory() )
      {
        deleteContents( childFile );
        childFile.delete();
      }
      else
      {
        getScmAdapter().delete( childFile );
      }
    }
  }
}
