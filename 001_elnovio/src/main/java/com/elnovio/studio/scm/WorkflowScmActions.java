/*
 * Source-control actions for a workflow process leaf node, each using the node's process. Edit
 * goes to WorkflowProcessController, while revert, delete and state lookup go to
 * WorkflowResourceController. Adapter failures in edit, revert and delete are shown in an error
 * dialog, and edit and delete then return false. Sync and move throw
 * UnsupportedOperationException, and their can-methods return false. getScmState returns null on
 * failure.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.SwingUtilities;

public class WorkflowScmActions
  implements IResourceScmActions {

  private WorkflowProcessLeafResourceTree _tree;

  public WorkflowScmActions(WorkflowProcessLeafResourceTree tree) {
    _tree = tree;
  }

  public boolean edit() {
    boolean prompt = true;
    return edit( prompt );
  }

  private boolean edit( boolean prompt ) {
    try {
      boolean rtn = WorkflowProcessController.edit( _tree.getProcess(), _tree.getModule(), prompt );
      // Reached only after a normal return from the controller, dropping the node's cached SCM
      // status.
      ScmStatusMonitor.instance().removeFromCache(_tree);
      return rtn;
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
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
      WorkflowResourceController.instance().revert( _tree.getProcess() );
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
    // Runs even when the revert failed, so the parent node is refreshed in either case.
    _tree.getParent().refresh(true);
  }

  public boolean canRevert() {
    return true;
  }

  public boolean delete() {
    try {
      WorkflowResourceController.instance().delete( _tree.getProcess() );
      return true;
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  public boolean canDelete() {
    return true;
  }

  public void move(File dest) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  public IScmAdapter.ScmState getScmState() {
    try {
      return WorkflowResourceController.instance().getScmState( _tree.getProcess() );
    }
    catch (ScmAdapterException e) {
      // Off the event thread the error goes to the SCM console instead of a dialog; the console
      // keeps it only when the caller is a ProgressFeedbackThread.
      if (SwingUtilities.isEventDispatchThread()) {
        MessageDisplay.displayError(e);
      }
      else {
        ScmConsolePane.getInstance().appendText(ExceptionUtil.getStackTrace(e));
      }
      return null;
    }
  }
}
