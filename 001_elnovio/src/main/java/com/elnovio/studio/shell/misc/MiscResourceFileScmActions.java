/*
 * SCM actions for a single misc file node, backed by MiscResourceController. Edit asks for
 * confirmation on the event dispatch thread, or skips the prompt through editNoPrompt, and then
 * clears the node's cached SCM status. Sync works over every backing file and gathers all failures
 * into one message, while revert acts only on the first backing file. Delete and move report
 * themselves as unavailable, and errors are shown as dialogs rather than thrown.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class MiscResourceFileScmActions implements IResourceScmActions
{
  private MiscResourceFileTree _tree;

  public MiscResourceFileScmActions( MiscResourceFileTree resourceFileTree )
  {
    _tree = resourceFileTree;
  }

  /**
   * The prompt uses the node's display name; off the event dispatch thread it answers yes without
   * asking.
   */
  public boolean edit()
  {
    Predicate prompt = new Predicate()
    {
      public boolean evaluate( Object object )
      {
        return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "MiscResourceController.Would_you_like_to_edit_", new String[] {"<b>" + _tree.getDisplayName() + "</b>"} ) + "</html>", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    };

    return edit( prompt );
  }

  private boolean edit( Predicate prompt )
  {
    try
    {
      boolean rtn = MiscResourceController.getInstance().edit( _tree, prompt );
      // The cache entry is cleared only after the edit returns normally, so the next status query
      // re-reads the copied file.
      ScmStatusMonitor.instance().removeFromCache( _tree );
      return rtn;
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
      return false;
    }
  }

  public boolean editNoPrompt()
  {
    // TruePredicate always accepts, so no dialog is shown.
    return edit( TruePredicate.INSTANCE );
  }

  public boolean canEdit()
  {
    return true;
  }

  public void sync()
  {
    // LinkedHashMap keeps the failures in file order for the message, sized by the number of
    // files.
    Map<String, ScmAdapterException> exceptions = new LinkedHashMap<String, ScmAdapterException>( _tree.getFiles().size() );
    for( File file : _tree.getFiles() )
    {
      try
      {
        ResourceController.getScmAdapter().sync( file );
      }
      catch( ScmAdapterException e )
      {
        exceptions.put( file.getAbsolutePath(), e );
      }
    }
    if( !exceptions.isEmpty() )
    {
      // The message is a localized header followed by one path-and-message line per failure, so
      // two failing files give the header plus two lines.
      StringBuilder exceptionMessage = new StringBuilder( StudioDisplayKeys.instance().resolve( "MiscResourceFileScmActions.There_were_one_or_more_", new String[0] ) );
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
    try
    {
      // Only the first backing file is reverted.
      MiscResourceController.getInstance().revert( _tree, _tree.getFiles().get( 0 ) );
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
    }
  }

  public boolean canRevert()
  {
    return true;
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

  public IScmAdapter.ScmState getScmState()
  {
    try
    {
      return MiscResourceController.getInstance().getScmState( _tree );
    }
    catch( ScmAdapterException e )
    {
      // Returns null on failure; the error is shown as a dialog only on the event dispatch thread,
      // while other threads append the stack trace to the SCM console pane instead.
      if( SwingUtilities.isEventDispatchThread() )
      {
        MessageDisplay.displayError( e );
      }
      else
      {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
      return null;
    }
  }
}
