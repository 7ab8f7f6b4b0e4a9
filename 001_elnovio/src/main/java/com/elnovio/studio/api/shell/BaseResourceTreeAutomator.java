/*
 * Drives a single resource tree node programmatically: it reports which source-control actions are
 * enabled, runs edit, revert, sync, delete and move, and opens the submit dialog or the node's
 * context menu. Each of the five can-queries first clears the SCM status cache, re-queries the
 * node's state, and blocks until a marker task on the auto-save queue has run. The result of the
 * last edit is kept for didEditFail.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.ResourceTreePanel;
import com.elnovio.studio.automation.MenuNavigator;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.refactor.RefactorUtil;
import com.elnovio.studio.scm.ISubmitDialogAutomator;
import com.elnovio.studio.scm.ScmSubmitDialog;
import com.elnovio.studio.shell.StudioController;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.gosuclass.GosuClassController;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class BaseResourceTreeAutomator implements IResourceTreeAutomator {
  IResourceTree _resourceTree;
  /**
   * False until edit() runs, so didEditFail reports true before any edit.
   */
  private boolean _editResult;

  public BaseResourceTreeAutomator(IResourceTree resourceTree) {
    _resourceTree = resourceTree;
  }

  public boolean canDelete() {
    updateScmStatusMonitor();
    return new StudioController.DeleteActionHandler().isEnabled(_resourceTree);
  }

  public File getFile() {
    List<File> files = _resourceTree.getFiles();
    // Only the first of the node's files is returned; an empty list gives null.
    return files.isEmpty() ? null : files.get(0);
  }

  public List<? extends IResourceTree> getChildren() {
    return _resourceTree.getChildren();
  }

  public File getModuleFileRoot() {
    return ConfigFileAccess.INSTANCE.get().getModuleRoot(_resourceTree.getModule());
  }

  public boolean isCopiedOnEdit() {
    return _resourceTree.hasBeenCopiedOnEdit();
  }

  public IScmAdapter.ScmState getScmState() throws ScmAdapterException {
    return _resourceTree.getScmActions().getScmState();
  }

  public boolean isReadonly() {
    return _resourceTree.isReadonly();
  }

  public boolean canAdd() {
    updateScmStatusMonitor();
    return StudioController.ScmAddResourceActionHandler.isEnabled(_resourceTree);
  }

  public boolean canEdit() {
    updateScmStatusMonitor();
    return StudioController.ScmEditResourceActionHandler.isEnabled(_resourceTree);
  }

  public boolean canRevert() {
    updateScmStatusMonitor();
    return StudioController.ScmRevertResourceActionHandler.isEnabled(_resourceTree);
  }

  public boolean canSubmit() {
    updateScmStatusMonitor();
    return StudioController.ScmSubmitActionHandler.isEnabled(_resourceTree);
  }

  /**
   * The cache is cleared before the state is re-queried, and pending auto-save work is waited out
   * before the caller's enabled check runs.
   */
  private void updateScmStatusMonitor() {
    ScmStatusMonitor.instance().clearCache();
    IShell.GET.instance().getScmState(_resourceTree, true);
    waitForAutoSaveHandlerQueueToSettle();
  }

  /**
   * Posts a marker task to the named queue and waits on a private lock until the task sets the
   * flag; the loop guards against spurious wakeups, and an interrupt ends the wait early and is
   * swallowed.
   */
  public void waitForAutoSaveHandlerQueueToSettle() {
    final Object lock = new Object();
    // A one-element array lets the anonymous task set a flag that the waiting thread reads under
    // the same lock.
    final boolean[] done = new boolean[] { false };
    Runnable task = new Runnable() {
      public void run() {
        synchronized (lock) {
          done[0] = true;
          lock.notifyAll();
        }
      }
    };
    TaskQueue taskQueue = TaskQueue.getInstance("_autoSaveHandlerQueue");
    taskQueue.postTask(task);
    synchronized (lock) {
      try {
        while (!done[0]) {
          lock.wait();
        }
      } catch (InterruptedException e) {
        //ignore
      }
    }
  }

  public void delete() throws ScmAdapterException {
    _resourceTree.delete();
  }

  public void edit() throws ScmAdapterException {
    _editResult = _resourceTree.getScmActions().edit();
  }

  public void revert() throws ScmAdapterException {
    try {
      // All open work is saved before reverting; a save IOException is ignored and the revert
      // still runs.
      StudioFrame.instance().getStudio().saveAll();
    } catch (IOException e1) {
    }
    _resourceTree.getScmActions().revert();
  }

  public void sync() throws ScmAdapterException {
    _resourceTree.getScmActions().sync();
  }

  public ISubmitDialogAutomator getSubmitDialog() throws ScmAdapterException {
    // canSubmit also refreshes the SCM state before checking.
    if (canSubmit()) {
      return new ScmSubmitDialog(_resourceTree).getAutomator();
    }
    throw new IllegalStateException("Cannot bring up submit dialog if resource is not in a state to be submitted");
  }

  public void setScmStateAsCheckedInNotOpenAndMakeFileReadOnly() throws ScmAdapterException {
    try {
      FileSystemAdapter adapter = FileSystemAdapter.getInstance();
      List<File> files = _resourceTree.getFiles();
      // Each file gets its repository state set and is made read-only; an IOException stops the
      // loop, leaving earlier files changed, and is rethrown wrapped.
      for (File file : files) {
        adapter.setRepositoryState(file, true, false);
        file.setReadOnly();
      }
    } catch (IOException e) {
      throw new ScmAdapterException(e);
    }
  }

  public boolean didEditFail() {
    return !_editResult;
  }

  public void moveTo(String module, String rootdir, String newQualifiedName, String newMode, String newRelativePath) throws ScmAdapterException {
    IResourceRefactorActions refactorActions = _resourceTree.getRefactorActions();
    if (refactorActions != null) {
      ResourceController movedToController = _resourceTree.getResourceController();
      // The controller defaults to the node's own; "CLASSES" or "TESTS" switches to the class or
      // test-class controller, while any other value or null keeps the default.
      if (rootdir != null) {
        if (rootdir.equals("CLASSES")) {
          movedToController = GosuClassController.instance();
        } else if (rootdir.equals("TESTS")) {
          movedToController = GosuTestClassController.instance();
        }
      }
      RefactorUtil.renameOrMoveResource(refactorActions.getFullyQualifiedTypeName(), newQualifiedName, newRelativePath, newMode, module, movedToController, "");
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  public void clickContextMenu(final String ... menuPath) {
    ResourceTreePanel panel = StudioFrame.instance().getStudio().getResourceTreePanel();
    panel.selectResourceTree(_resourceTree.getContentId(), _resourceTree.getModule());
    panel.requestFocus();
    // Selection and focus happen now, but the popup is built and clicked on a later event-queue
    // pass, so this returns before the menu path is clicked.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        JPopupMenu menu = panel.getContextMenu(_resourceTree);
        new MenuNavigator(menu).clickMenu(menuPath);
      }
    } );
  }
}
