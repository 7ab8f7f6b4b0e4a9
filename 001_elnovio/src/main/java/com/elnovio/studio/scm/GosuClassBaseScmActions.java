/*
 * Carries out SCM actions for one Gosu class resource tree by passing the tree's qualified class
 * name and module to the tree's resource controller. Edit, sync, revert and delete catch
 * ScmAdapterException and show it in an error dialog. Move lets the exception reach its caller.
 * Edit runs a confirmation predicate and then drops the tree from the ScmStatusMonitor cache. The
 * can-checks gate delete on copy-on-edit modules and gate move on internal mode or module
 * membership. State lookups report failures by dialog on the event dispatch thread, or to the SCM
 * console otherwise, and then return null.
 */
package com.elnovio.studio.scm;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class GosuClassBaseScmActions implements IResourceScmActions
{

  /**
   * The tree whose name, module and controller every action below uses; it is set once, in the
   * constructor.
   */
  private GosuClassBaseResourceTree _tree;

  public GosuClassBaseScmActions( GosuClassBaseResourceTree gosuClassBaseResourceTree )
  {
    _tree = gosuClassBaseResourceTree;
  }

  public boolean edit()
  {
    // Off the event dispatch thread this predicate answers yes without asking. On that thread it
    // shows a yes/no dialog with the class name in bold, and it yields true only for YES.
    Predicate prompt = new Predicate()
    {
      public boolean evaluate( Object object )
      {
        return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation(
            "<html>" +
            StudioDisplayKeys.instance().resolve( "GosuClassBaseScmActions.Editing_", "<b>" + _tree.getQualifiedClassName() + "</b>" ) +
            "</html>",
            JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
      }
    };
    return edit( prompt );
  }

  private boolean edit( Predicate prompt )
  {
    try
    {
      boolean rtn = _tree.getResourceController().edit( _tree.getQualifiedClassName(), prompt, _tree.getModule() );
      // The cache entry is removed only after the controller's edit returns. If the edit throws,
      // control jumps to the catch, the cache is left alone and false is returned.
      ScmStatusMonitor.instance().removeFromCache( _tree );
      return rtn;
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
    }
    return false;
  }

  public boolean editNoPrompt()
  {
    // TruePredicate evaluates to true for any input, so the edit goes ahead with no dialog.
    return edit( TruePredicate.INSTANCE );
  }

  public boolean canEdit()
  {
    return true;
  }

  public void sync()
  {
    try
    {
      _tree.getResourceController().sync( _tree.getQualifiedClassName(), _tree.getModule() );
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
      _tree.getResourceController().revert( _tree.getQualifiedClassName(), _tree.getModule() );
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
      _tree.getResourceController().delete( _tree.getQualifiedClassName(), _tree.getModule() );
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
    // For example, a module with copy-on-edit set and a tree not yet copied gives false; a module
    // without copy-on-edit always gives true.
    return !ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( _tree.getModule() ) || _tree.hasBeenCopiedOnEdit();
  }

  public void move( File dest ) throws ScmAdapterException
  {
    // The null second argument is passed as it stands. Exceptions from this lookup or from the
    // move go to the caller uncaught.
    File classFile = _tree.getResourceController().getFile( _tree.getQualifiedClassName(), null );
    _tree.getResourceController().move( classFile, dest );
  }

  public boolean canMove()
  {
    // In internal mode only the deletion state decides, and module membership is not checked.
    if( StudioConfiguration.getInstance().isInInternalMode() )
    {
      return _tree.getDeletionState() != DeletionState.CANNOT_DELETE;
    }
    else
    {
      // With an empty file list the loops never run and the result stays true. The loops do not
      // stop at the first match, but any match still leaves false.
      boolean safeToMove = true;
      for( File currentFile : _tree.getFiles() )
      {
        // Each file is first mapped to its counterpart in the top non-copy-on-edit module, and
        // membership is tested on that mapped file.
        currentFile = ConfigFileAccess.INSTANCE.get().getFileInTopNonCopyOnEditModule( currentFile );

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
      return _tree.getResourceController().getScmState( _tree.getQualifiedClassName(), _tree.getModule() );
    }
    catch( ScmAdapterException e )
    {
      // Only the event dispatch thread gets a dialog; any other thread appends the stack trace to
      // the SCM console pane.
      if( SwingUtilities.isEventDispatchThread() )
      {
        MessageDisplay.displayError( e );
      }
      else
      {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
      // A null result means the state could not be read, so callers must handle null.
      return null;
    }
  }
}
