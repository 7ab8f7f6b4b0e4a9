/*
 * Supplies the source-control actions for a folder node in the misc resource tree. Editing goes
 * through MiscResourceController with an optional confirmation. Syncing asks the SCM adapter to
 * sync each file of the tree and gathers any failures into one error message. Revert, delete and
 * move are switched off: their can-methods return false and the actions themselves throw, and the
 * reported state is fixed at checked in.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class MiscResourceSingleDirFolderScmActions implements IResourceScmActions
{

  //## construction
  public MiscResourceSingleDirFolderScmActions( MiscResourceSingleDirFolderTree resourceFileTree )
  {
    // Edit and sync read the folder's files and name from this tree each time they run, so they
    // see its current state rather than a copy taken here.
    _tree = resourceFileTree;
  }

  //## IResourceScmActions interface
  public boolean edit()
  {
    Predicate prompt = new Predicate()
    {
      public boolean evaluate( Object object )
      {
        // Off the Swing event thread the predicate answers true without showing any dialog, so the
        // edit goes ahead unasked; on the event thread it asks the user and answers true only for
        // Yes.
        return !SwingUtilities.isEventDispatchThread() ||
               MessageDisplay.displayConfirmation( "<html>" +
                                                   StudioDisplayKeys.instance().resolve( "MiscResourceController.Would_you_like_to_edit_",
                                                                                         new String[] {
                                                                                           "<b>" + _tree.getDisplayName() + "</b>"
                                                                                         } ) +
                                                   "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    };
    return edit( prompt );
  }

  private boolean edit( Predicate prompt )
  {
    try
    {
      // The controller is handed the predicate and decides when to evaluate it; the status cache
      // entry for this tree is dropped afterwards even when the controller returns false, so the
      // next status query is worked out again.
      boolean rtn = MiscResourceController.getInstance().edit( _tree, prompt );
      ScmStatusMonitor.instance().removeFromCache( _tree );
      return rtn;
    }
    catch( ScmAdapterException e )
    {
      // A failure is shown to the user and reported as false, and the cache removal above is
      // skipped.
      MessageDisplay.displayError( e );
      return false;
    }
  }

  public boolean editNoPrompt()
  {
    // TruePredicate always answers true, so the same edit path runs with no confirmation.
    return edit( TruePredicate.INSTANCE );
  }

  public boolean canEdit()
  {
    return true;
  }

  public void sync()
  {
    // Keyed by absolute path in insertion order so the message lists failures in the order the
    // files were synced; sized to the file count up front.
    Map<String, ScmAdapterException> exceptions = new LinkedHashMap<String, ScmAdapterException>( _tree.getFiles().size() );
    for( File file : _tree.getFiles() )
    {
      try
      {
        // Each file is synced on its own, so one failure does not stop the rest.
        ResourceController.getScmAdapter().sync( file );
      }
      catch( ScmAdapterException e )
      {
        exceptions.put( file.getAbsolutePath(), e );
      }
    }

    if( !exceptions.isEmpty() )
    {
      // The resolved heading is followed by one line per failed file, written as path, colon and
      // space, then the exception message.
      StringBuilder exceptionMessage = new StringBuilder( StudioDisplayKeys.instance().resolve( "MiscResourceSingleDirFolderScmActions.There_were_o", new String[0] ) );
      for( String filename : exceptions.keySet() )
      {
        exceptionMessage.append( filename ).append( ": " ).append( exceptions.get( filename ).getMessage() ).append( "\n" );
      }
      MessageDisplay.displayError( exceptionMessage.toString() );
    }
  }

  public boolean canSync()
  {
    return true;
  }

  public void revert()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canRevert()
  {
    return false;
  }

  public boolean delete()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canDelete()
  {
    return false;
  }

  public void move( File dest )
  {
    throw new UnsupportedOperationException();
  }

  public boolean canMove()
  {
    return false;
  }

  //## private interface
  private MiscResourceSingleDirFolderTree _tree;

  public IScmAdapter.ScmState getScmState()
  {
    // Always reported as checked in, whatever the files' actual status.
    return IScmAdapter.ScmState.CHECKED_IN;
  }
}
