/*
 * Source-control actions for one GX file tree node: delete or revert to base, open for edit, sync,
 * revert and state lookup. SCM changes are followed by a schema refresh, both locally and
 * remotely, and by reloading or closing the open editor. SCM exceptions are shown to the user
 * rather than thrown, except from move.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.shell.RemoteServiceRefresher;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.functors.TruePredicate;

public class GXFileScmActions implements IResourceScmActions
{
  private GXFileResourceTree _tree;

  public GXFileScmActions(GXFileResourceTree tree)
  {
    _tree = tree;
  }

  public boolean delete()
  {
    // When the file can revert to a base module, the prompt says "Revert" instead of "Delete";
    // both paths perform the same deletion.
    String action = (_tree.getDeletionState() == DeletionState.CAN_REVERT_TO_BASE) ?
        StudioDisplayKeys.instance().resolve("GosuClassBaseResourceTree.Revert") :
        StudioDisplayKeys.instance().resolve("GosuClassBaseResourceTree.Delete");

    int iRet = MessageDisplay.displayConfirmation(
        "<html>" + action + " " + "<b>" + _tree.getName() + "</b>?",
        JOptionPane.YES_NO_OPTION);
    // Any answer other than Yes, including closing the dialog, cancels and returns false.
    if(iRet != JOptionPane.YES_OPTION)
    {
      return false;
    }
    try
    {
      File file = _tree.getFile();
      // Deleted in source control first, then on disk, before the view is closed and the parent
      // and schemas are refreshed.
      ResourceController.getScmAdapter().delete(file);
      file.delete();
      closeView();
      if(_tree.getParent() != null)
      {
        _tree.getParent().refresh(true);
      }
      GXFileResourceTree.refreshSchemas();
    }
    catch(ScmAdapterException sae)
    {
      // The error is shown, but the method still returns true because the user confirmed.
      MessageDisplay.displayError(sae);
    }
    return true;
  }

  private void closeView()
  {
    IView view = getView();
    if(view != null)
    {
      _tree.getShell().closeView(view);
    }
  }

  private GXModellerView getView()
  {
    // A tree node not yet attached to a shell has no view.
    return _tree.getShell() == null ? null : (GXModellerView) _tree.getShell().getView(_tree.getContentId());
  }

  private void refresh()
  {
    GXModellerView view = getView(); // can be null if tab was closed
    // If a sync or revert left a file, the schemas and the open editor are reloaded from it; if no
    // file is left, the editor is closed.
    if(_tree.getFile().exists())
    {
      ((GXTypeLoader) TypeSystem.getTypeLoader(GXTypeLoader.class)).refreshSchemas();
      RemoteServiceRefresher.instance(GosuClassAdminService.class).updated( "xsd#", false, null );
      if(view != null)
      {
        view.reloadFromFile();
      }
    }
    else
    {
      closeView();
    }
  }

  public boolean edit()
  {
    String strMsg = "<html>" + StudioDisplayKeys.instance().resolve( "ContainerPanel.__b__is_not_open_for_edit__Would_yo", "<b>" + _tree.getFile().getName() + "</b>" );
    int iRet = MessageDisplay.displayConfirmation( strMsg, JOptionPane.YES_NO_OPTION );
    if( iRet != JOptionPane.YES_OPTION  )
    {
      return false;
    }
    // Asks first; on Yes, it runs the same steps as editNoPrompt.
    return editNoPrompt();
  }

  public boolean editNoPrompt()
  {
    try
    {
      // copy the file into the tree's module first, if that module is copy-on-edit
      _tree.setFile( ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary( _tree.getFile(),
                                                                        _tree.getModule(),
                                                                        TruePredicate.getInstance() ) );
      // Must come after the copy-on-edit step, so that the SCM edit applies to the file now held
      // by the tree.
      ResourceController.getScmAdapter().edit( _tree.getFile() );
      // Removes the cached status so the tree re-reads the file's SCM state.
      ScmStatusMonitor.instance().removeFromCache(_tree);
      return true;
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e );
    }
    return false;
  }

  public boolean canEdit()
  {
    return true;
  }

  public void sync()
  {
    try
    {
      ResourceController.getScmAdapter().sync( _tree.getFile() );
      refresh();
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
      ResourceController.getScmAdapter().revert( new File[]{_tree.getFile()} );
      refresh();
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

  public boolean canDelete()
  {
    // Modules that are not copy-on-edit always allow delete; copy-on-edit modules allow it only
    // after this file has been copied into them.
    return !ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( _tree.getModule() ) ||  _tree.hasBeenCopiedOnEdit();
  }

  public void move(File dest) throws ScmAdapterException
  {
  }

  public boolean canMove()
  {
    return false;  // moving is not supported
  }

  public IScmAdapter.ScmState getScmState()
  {
    try
    {
      return ResourceController.getScmAdapter().getScmState(_tree.getFile());
    }
    catch (ScmAdapterException e)
    {
      // A failure is shown in a dialog only on the Swing event thread; on any other thread, the
      // stack trace goes to the SCM console. Both paths return null.
      if ( SwingUtilities.isEventDispatchThread() )
      {
        MessageDisplay.displayError(e);
      }
      else
      {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace(e) );
      }
      return null;
    }
  }
}
