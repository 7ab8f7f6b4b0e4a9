/*
 * Adapts a plugin tree node to Studio's SCM action interface. Edit, revert, delete and state
 * requests go to the node's PluginResource. SCM errors are shown to the user instead of thrown,
 * and sync and move are not supported.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.SwingUtilities;

class PluginScmActions implements IResourceScmActions {
  
  private final PluginResourceTree _resourceTree;

  public PluginScmActions(PluginResourceTree resourceTree) {
    _resourceTree = resourceTree;
  }

  /**
   * Drops the node's cached SCM status so the monitor reads it again. The result is false when the
   * edit did not go ahead, for example when the copy-on-edit prompt was declined.
   */
  public boolean edit() {
    try {
      boolean rtn = _resourceTree.getPlugin().editWithCopyOnEditWarning();
      ScmStatusMonitor.instance().removeFromCache( _resourceTree );
      return rtn;
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  /**
   * Same as edit, but passes a predicate that always allows the copy-on-edit.
   */
  public boolean editNoPrompt() {
    try {
      boolean rtn = _resourceTree.getPlugin().edit();
      ScmStatusMonitor.instance().removeFromCache( _resourceTree );
      return rtn;
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  /**
   * Edit and revert are offered only when the controller resolves a resource for this node.
   */
  public boolean canEdit() {
    return _resourceTree.getPlugin() != null;
  }

  public void sync() {
    throw new UnsupportedOperationException();
  }

  public boolean canSync() {
    return false;
  }

  public void revert() {
    try {
      _resourceTree.getPlugin().revert();
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  public boolean canRevert() {
    return _resourceTree.getPlugin() != null;
  }

  /**
   * Returns true whenever doDelete returns, including when the user answered No; it returns false
   * only on an ScmAdapterException.
   */
  public boolean delete() {
    try {
      _resourceTree.doDelete();
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
    return true;
  }

  public boolean canDelete() {
    return _resourceTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  public void move(File dest) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  /**
   * Returns null when there is no resource or when SCM fails. A dialog is shown only on the event
   * dispatch thread; on other threads the stack trace is written to the SCM console.
   */
  public IScmAdapter.ScmState getScmState() {
    PluginResource plugin = _resourceTree.getPlugin();
    try {
      return plugin == null ? null : plugin.getScmState();
    } catch (ScmAdapterException e) {
      if ( SwingUtilities.isEventDispatchThread() ) {
        MessageDisplay.displayError(e);
      } else {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );  
      }
      
      return null;
    }
  }
}
