/*
 * Performs SCM actions on the display-key root model of one module: edit with or without a prompt,
 * revert, delete and a status query. Each call goes through DisplayKeyController with the lazily
 * loaded model. On an ScmAdapterException, most methods show the error and return a failure value
 * instead of letting the exception propagate. Sync and move are not offered, and their methods
 * throw.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.RootDisplayKeyResourceTree;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;

import java.io.File;

import javax.swing.SwingUtilities;

public class DisplayKeyRootScmActions implements IResourceScmActions {

  private String _module;
  /**
   * The model is loaded on the first _model.get(), and the same instance is reused after that;
   * _module is set in the constructor before any action can trigger the load.
   */
  private LazyVar<RootDisplayKeyModel> _model = new LazyVar<RootDisplayKeyModel>(){
    protected RootDisplayKeyModel init() {
      return DisplayKeyController.instance().loadDisplayKeys( _module );
    }
  };
  private RootDisplayKeyResourceTree _tree;

  public DisplayKeyRootScmActions( String module, RootDisplayKeyResourceTree rootDisplayKeyResourceTree ) {
    _module = module;
    _tree = rootDisplayKeyResourceTree;
  }

  public boolean edit() {
    return edit( true );
  }

  /**
   * Shared by edit and editNoPrompt; prompt is passed through to the controller. The tree's cached
   * SCM status is removed after any edit that returns normally, whether rtn is true or false. If
   * the controller throws, the cache is left alone, the error is shown and false is returned.
   */
  private boolean edit( boolean prompt ) {
    try {
      boolean rtn = DisplayKeyController.instance().edit( _model.get(), prompt );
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
    throw new UnsupportedOperationException();
  }

  public boolean canSync() {
    return false;
  }

  public void revert() {
    try {
      // Unlike edit, revert leaves the status cache untouched.
      DisplayKeyController.instance().revert( _model.get() );
    }
    catch( ScmAdapterException e ) {
      MessageDisplay.displayError( e );
    }
  }

  public boolean canRevert() {
    return true;
  }

  public boolean delete() {
    try {
      DisplayKeyController.instance().delete( _model.get() );
      // Reports true whenever the controller returns without throwing; an ScmAdapterException is
      // shown and turns the result into false.
      return true;
    }
    catch( ScmAdapterException e ) {
      MessageDisplay.displayError( e );
      return false;
    }
  }

  public boolean canDelete() {
    return false;
  }

  public void move( File dest ) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  public IScmAdapter.ScmState getScmState() {
    try {
      return DisplayKeyController.instance().getScmState( _model.get() );
    }
    catch( ScmAdapterException e ) {
      // Off the Swing event thread, the full stack trace goes to the SCM console pane instead of a
      // dialog. Both paths return null, so callers must handle a missing state.
      if( SwingUtilities.isEventDispatchThread() ) {
        MessageDisplay.displayError( e );
      }
      else {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
      return null;
    }
  }
}
