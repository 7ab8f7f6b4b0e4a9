/*
 * Adapts the quick-jump config resource to the studio's SCM action interface. Edit, revert and
 * state queries are delegated to the QuickJumpFileController singleton. Sync, delete and move are
 * reported unavailable, and delete and move throw if called. After an edit that does not throw,
 * the status monitor's cached entry for the tree is removed.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.SwingUtilities;

public class QuickJumpScmActions implements IResourceScmActions {

  String _module;
  private QuickJumpConfigResourceTree _tree;

  public QuickJumpScmActions(String module, QuickJumpConfigResourceTree quickJumpConfigResourceTree) {
    _module = module;
    _tree = quickJumpConfigResourceTree;
  }

  public boolean edit() {
    boolean prompt = true;
    return edit( prompt );
  }

  /**
   * The prompt flag becomes warnForCopyOnEdit. If edit throws, the error is displayed, the cache
   * entry stays, and false is returned.
   */
  private boolean edit( boolean prompt ) {
    try {
      boolean rtn = QuickJumpFileController.instance().edit( _module, prompt );
      ScmStatusMonitor.instance().removeFromCache(_tree);
      return rtn;
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError( e );
    }
    return false;
  }

  public boolean editNoPrompt() {
    return edit( false );
  }

  public boolean canEdit() {
    return true;
  }

  public void sync() {
  }

  public boolean canSync() {
    return false;
  }

  public void revert() {
    try {
      QuickJumpFileController.instance().revert();
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError( e );
    }
  }

  public boolean canRevert() {
    return true;
  }

  public boolean delete() {
    throw new UnsupportedOperationException();
  }

  public boolean canDelete() {
    return false;
  }

  public void move(File dest) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  /**
   * Returns null on failure. The error dialog is shown only on the Swing event thread; other
   * threads append the stack trace to the SCM console instead.
   */
  public IScmAdapter.ScmState getScmState() {
    try {
      return QuickJumpFileController.instance().getScmState();
    } catch (ScmAdapterException e) {
      if (SwingUtilities.isEventDispatchThread()) {
        MessageDisplay.displayError(e);
      } else {
        ScmConsolePane.getInstance().appendText( ExceptionUtil.getStackTrace( e ) );
      }
      return null;
    }
  }
}
