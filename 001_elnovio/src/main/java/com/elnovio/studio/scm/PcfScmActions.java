/*
 * Implements the same SCM action contract for a PCF file resource tree, but hands the tree itself
 * to its controller instead of a class name and module. Edit takes a plain prompt flag, clears the
 * cached status, and reports success as whether the controller now considers the tree editable.
 * Edit, sync, revert and delete show failures in a dialog; move lets them reach the caller. State
 * lookups go through the PCFFileController singleton and report failures by dialog or console,
 * returning null.
 */
package com.elnovio.studio.scm;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.pcf.PCFFileController;
import com.elnovio.studio.shell.pcf.PCFFileResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.SwingUtilities;

public class PcfScmActions implements IResourceScmActions
{

  private PCFFileResourceTree _tree;

  public PcfScmActions( PCFFileResourceTree tree )
  {
    _tree = tree;
  }

  public boolean edit()
  {
    boolean prompt = true;
    return edit( prompt );
  }

  private boolean edit( boolean prompt )
  {
    try
    {
      _tree.edit( prompt );
      ScmStatusMonitor.instance().removeFromCache( _tree );
      // The result is the tree's editability after the attempt, not what the edit call itself
      // returned; if the user declines the prompt, this still returns whatever isEditable reports.
      return _tree.getResourceController().isEditable( _tree );
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
    }
    return false;
  }

  public boolean editNoPrompt()
  {
    return edit( false );
  }

  public boolean canEdit()
  {
    return true;
  }

  public void sync()
  {
    try
    {
      _tree.getResourceController().sync( _tree );
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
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
      _tree.getResourceController().revert( _tree );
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
    try
    {
      _tree.getResourceController().delete( _tree );
      return true;
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
      return false;
    }
  }

  public boolean canDelete()
  {
    // Same rule as for Gosu classes: deletable unless the module is copy-on-edit and the tree has
    // not yet been copied.
    return !ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( _tree.getModule() ) || _tree.hasBeenCopiedOnEdit();
  }

  public void move( File dest ) throws ScmAdapterException
  {
    _tree.getResourceController().move( _tree, dest );
  }

  public boolean canMove()
  {
    if( StudioConfiguration.getInstance().isInInternalMode() )
    {
      return _tree.getDeletionState() != DeletionState.CANNOT_DELETE;
    }
    else
    {
      boolean safeToMove = true;
      // Files are tested as they are, without mapping them to a non-copy-on-edit module first; an
      // empty list leaves the result true.
      for( File currentFile : _tree.getFiles() )
      {

        for( String currentModule : ConfigFileAccess.INSTANCE.get().getAllModuleNames() )
        {
          if( ConfigFileAccess.INSTANCE.get().isFileInModule( currentFile, currentModule ) &&
              !ConfigFileAccess.INSTANCE.get().getCustomerModule().equals( currentModule ) )
          {
            // If any file of this tree lies in a non-customer module, it can't be moved.
            safeToMove = false;
          }
        }
      }
      return safeToMove;
    }
  }

  public IScmAdapter.ScmState getScmState()
  {
    try
    {
      // The state comes from the PCFFileController singleton, not from the tree's own resource
      // controller.
      return PCFFileController.instance().getScmState( _tree );
    }
    catch( ScmAdapterException e )
    {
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
