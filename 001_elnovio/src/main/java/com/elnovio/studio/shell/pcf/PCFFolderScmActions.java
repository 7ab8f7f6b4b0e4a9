/*
 * Adapts a PCF folder's resource tree to the source-control actions interface, and only deletion
 * and state lookup are supported. delete and getScmState pass through to the tree and turn an
 * ScmAdapterException into a user-visible message instead of throwing it. Edit, sync, revert and
 * move report that they cannot run, and they throw if called anyway.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.SwingUtilities;

public class PCFFolderScmActions implements IResourceScmActions
{

  private PCFFolderResourceTree _resourceTree;

  public PCFFolderScmActions( PCFFolderResourceTree resourceTree )
  {
    _resourceTree = resourceTree;
  }

  @Override
  public boolean edit()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean editNoPrompt()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canEdit()
  {
    return false;
  }

  @Override
  public void sync()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canSync()
  {
    return false;
  }

  @Override
  public void revert()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canRevert()
  {
    return false;
  }

  /**
   * Returns true only when doDelete finishes without an adapter error, and returns false after
   * showing the error otherwise.
   */
  @Override
  public boolean delete()
  {
    try
    {
      _resourceTree.doDelete();
      return true;
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
      return false;
    }
  }

  @Override
  public boolean canDelete()
  {
    // Any deletion state other than CANNOT_DELETE counts as deletable.
    return _resourceTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  @Override
  public void move( File dest )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canMove()
  {
    return false;
  }

  @Override
  public IScmAdapter.ScmState getScmState()
  {
    try
    {
      return _resourceTree.getScmState();
    }
    catch( ScmAdapterException e )
    {
      // On the event dispatch thread the error goes to MessageDisplay, and from any other thread
      // the stack trace goes to the SCM console pane.
      if( SwingUtilities.isEventDispatchThread() )
      {
        MessageDisplay.displayError( e );
      }
      else
      {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
    }
    // Reached only after a failure, so callers must cope with a null state.
    return null;
  }
}
