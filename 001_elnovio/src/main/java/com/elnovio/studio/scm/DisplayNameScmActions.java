/*
 * Performs SCM actions on a display-name resource tree and its files. Edit, revert and status go
 * to DisplayNamesController as single calls. Sync and delete run once per file through
 * doScmOperationOnFiles, which keeps going after a failure and raises one combined exception at
 * the end. Every public method catches ScmAdapterException and shows it, so none of them
 * propagates it; on a background thread, getScmState logs to the console pane instead.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.displaynames.DisplayNameResourceTree;
import com.elnovio.studio.shell.displaynames.DisplayNamesController;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DisplayNameScmActions implements IResourceScmActions {

  private DisplayNameResourceTree _tree;

  public DisplayNameScmActions( DisplayNameResourceTree tree ) {
    _tree = tree;
  }

  public boolean edit() {
    return edit( true );
  }

  private boolean edit( boolean prompt ) {
    try {
      // The edit uses the tree's node and module; the tree's cached status is removed only when
      // the controller returns normally.
      boolean rtn = DisplayNamesController.instance().edit( _tree.getNode(), _tree.getModule(), prompt );
      ScmStatusMonitor.instance().removeFromCache( _tree );
      return rtn;
    }
    catch( ScmAdapterException e ) {
      MessageDisplay.displayError( e );
      return false;
    }
  }
  public boolean editNoPrompt() {
    return edit( false );
  }

  public boolean canEdit() {
    return true;
  }

  public void sync() {
    try {
      // Sync uses the adapter from ResourceController, while delete below uses the one from
      // DisplayNamesController.
      doScmOperationOnFiles( new IScmAction() {
        public void operate( File file ) throws ScmAdapterException {
          ResourceController.getScmAdapter().sync( file );
        }
      } );
    }
    catch( ScmAdapterException e ) {
      MessageDisplay.displayError( e );
    }
  }

  public boolean canSync() {
    return true;
  }

  public void revert() {
    try {
      DisplayNamesController.instance().revert( _tree );
    }
    catch( ScmAdapterException e ) {
      MessageDisplay.displayError( e );
    }
  }

  public boolean canRevert() {
    return true;
  }

  public boolean delete() {
    boolean ret = true;
    // Files are deleted only when the tree accepts the edit. ret turns false only when at least
    // one file's delete throws, and the files that did not fail have still been processed by then.
    if( _tree.acceptEdit() ) {
      try {
        doScmOperationOnFiles( new IScmAction() {
          public void operate( File file ) throws ScmAdapterException {
            DisplayNamesController.getScmAdapter().delete( file );
          }
        } );
      }
      catch( ScmAdapterException e ) {
        MessageDisplay.displayError( e );
        ret = false;
      }
    }
    return ret;
  }

  public boolean canDelete() {
    // Deletion is allowed in internal mode, or otherwise only for a tree copied on edit.
    return StudioConfiguration.getInstance().isInInternalMode() || _tree.hasBeenCopiedOnEdit();
  }

  public void move( File dest ) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  public IScmAdapter.ScmState getScmState() {
    try {
      return DisplayNamesController.instance().getScmState( _tree );
    }
    catch( ScmAdapterException e ) {
      // Off the Swing event thread, the stack trace is appended to the SCM console pane instead of
      // a dialog; null is returned either way.
      if( SwingUtilities.isEventDispatchThread() ) {
        MessageDisplay.displayError( e );
      }
      else {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
      return null;
    }
  }

  private void doScmOperationOnFiles( IScmAction operation ) throws ScmAdapterException{
    // LinkedHashMap keeps failures in the order the files were visited, and its capacity is set to
    // the file count. Failures are keyed by absolute path, so when two entries share one path,
    // only the later exception is kept.
    Map<String, ScmAdapterException> exceptions = new LinkedHashMap<>( _tree.getFiles().size() );
    for( File file: _tree.getFiles() ) {
      try {
        // A failure on one file does not stop the loop; every file is attempted before anything is
        // reported.
        operation.operate( file );
      }
      catch( ScmAdapterException e ) {
        exceptions.put( file.getAbsolutePath(), e );
      }
    }
    if( !exceptions.isEmpty() ) {
      // Example: with files /a and /b where only /b fails with message "locked", the thrown
      // message is "There were one or more errors:\n/b: locked\n". Only the messages are carried
      // over, not the original exceptions.
      StringBuilder exceptionMessage = new StringBuilder( "There were one or more errors:\n" );
      for( String filename: exceptions.keySet() ) {
        exceptionMessage.append( filename ).append( ": " ).append( exceptions.get( filename ).getMessage() ).append( "\n" );
      }
      throw new ScmAdapterException( exceptionMessage.toString() );
    }
  }

  /**
   * The callback that lets sync and delete share the same per-file loop and error collection.
   */
  private interface IScmAction {
    public void operate( File file ) throws ScmAdapterException;
  }
}
