/*
 * Implements the SCM actions for one RuleSetResourceTree. Each action calls the tree's resource
 * controller with the tree's qualified name and module. Every action except move catches
 * ScmAdapterException and shows it instead of rethrowing. edit asks the user to confirm that a
 * copy will be made in the current module, while editNoPrompt supplies an always-true predicate.
 * canDelete and canMove consult the module configuration from ConfigFileAccess.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public class RuleSetScmActions implements IResourceScmActions {
  private RuleSetResourceTree _tree;

  public RuleSetScmActions(RuleSetResourceTree gosuClassBaseResourceTree) {
    _tree = gosuClassBaseResourceTree;
  }

  /**
   * The confirmation predicate is passed to the controller's edit, which decides whether and when
   * to evaluate it.
   */
  public boolean edit() {
    Predicate prompt = new Predicate() {
      @Override
      public boolean evaluate(Object object) {
        return MessageDisplay.displayConfirmation("Editing " + _tree.getQualifiedClassName() +
                                                  " will create a copy in the current module. Continue?",
                                                  JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION;
      }
    };
    return edit(prompt);
  }

  private boolean edit(Predicate prompt) {
    try {
      boolean success = _tree.getResourceController().edit(_tree.getQualifiedClassName(), prompt, _tree.getModule());
      // The cached status is dropped even when the edit returns false, so the next status query
      // reads fresh state. An exception skips this step.
      ScmStatusMonitor.instance().removeFromCache(_tree);
      return success;
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  @Override
  public boolean editNoPrompt() {
    return edit(TruePredicate.INSTANCE);
  }

  public boolean canEdit() {
    return true;
  }

  public void sync() {
    try {
      _tree.getResourceController().sync(_tree.getQualifiedClassName(), _tree.getModule());
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  public boolean canSync() {
    return true;
  }

  public void revert() {
    try {
      _tree.getResourceController().revert(_tree.getQualifiedClassName(), _tree.getModule());
      // After a revert, an open view for this rule set is refreshed so it shows the reverted
      // content.
      IView activeView = StudioFrame.instance().getStudio().getView(_tree.getContentId(), _tree.getModule());
      if (activeView != null) {
        activeView.refresh();
      }
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  public boolean canRevert() {
    return true;
  }

  public boolean delete() {
    try {
      _tree.getResourceController().delete(_tree.getQualifiedClassName(), _tree.getModule());
      return true;
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return false;
    }
  }

  public boolean canDelete() {
    // Deletion is blocked only when the module is copy-on-edit and this rule set has not yet been
    // copied into it.
    return !ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit(_tree.getModule()) || _tree.hasBeenCopiedOnEdit();
  }

  public void move(File dest) throws ScmAdapterException {
    File classFile = _tree.getResourceController().getFile(_tree.getQualifiedClassName(), _tree.getModule(), false, false);
    _tree.getResourceController().move(classFile, dest);
  }

  /**
   * In internal mode a rule set is movable whenever it can be deleted. Otherwise each file is
   * mapped to its copy in the top non-copy-on-edit module, and any module other than the customer
   * module that contains it blocks the move. A file found only in the customer module allows the
   * move.
   */
  public boolean canMove() {
    if (StudioConfiguration.getInstance().isInInternalMode()) {
      return _tree.getDeletionState() != DeletionState.CANNOT_DELETE;
    }

    boolean safeToMove = true;

    for (File currentFile : _tree.getFiles()) {
      currentFile = ConfigFileAccess.INSTANCE.get().getFileInTopNonCopyOnEditModule(currentFile);
      for (String currentModule : ConfigFileAccess.INSTANCE.get().getAllModuleNames()) {
        if (ConfigFileAccess.INSTANCE.get().isFileInModule(currentFile, currentModule) && !ConfigFileAccess.INSTANCE.get().getCustomerModule().equals(currentModule)) {
          safeToMove = false;
        }
      }
    }

    return safeToMove;
  }

  public IScmAdapter.ScmState getScmState() {
    try {
      return _tree.getResourceController().getScmState(_tree.getQualifiedClassName(), _tree.getModule());
    }
    catch (ScmAdapterException e) {
      // Error dialogs appear only on the event dispatch thread; elsewhere the stack trace goes to
      // the SCM console. Either way the method returns null.
      if (SwingUtilities.isEventDispatchThread()) {
        MessageDisplay.displayError(e);
      }
      else {
        ScmConsolePane.getInstance().appendText(ExceptionUtil.getStackTrace(e));
      }
    }
    return null;
  }
}
