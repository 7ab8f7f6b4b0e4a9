/*
 * Puts the registered IDebugger services behind one manager. run() loads them from the shell.
 * After that, most commands either go to every debugger or go to the first debugger that reports
 * itself active. Single-result breakpoint lookups return the first non-null answer in registration
 * order, while listing gathers breakpoints from all debuggers. One DebugPane is created lazily
 * when a session is shown, and each shown debugger is handed to it; the field is cleared when a
 * tab removal reports the pane should go. Remote debuggers get a live server connection before
 * they start, and a connection listener stops them when the server disconnects.
 */
package com.elnovio.studio.shell.debugger;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.debugger.IWatchManager;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.debugger.DebugPane;
import com.elnovio.studio.debugger.DebugUserNameDialog;
import com.elnovio.studio.remote.ConnectionAdapter;
import com.elnovio.studio.remote.RemoteConnectionManager;

import gw.lang.debugger.BreakPoint;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * Serves as a proxy debugger for all debuggers that provides a collective view of what debuggers
 * are doing.
 */
public class CollectiveDebugger implements IDebuggerManager {

  /**
   * Filled only by run(), so every method that iterates it throws NullPointerException if called
   * before run(). Its order follows the shell's service order, which decides the winner in
   * first-match lookups.
   */
  private IDebugger[] _debuggers;
  /**
   * Created lazily by setupDebugPane and reset to null by removeDebugPane. It is also returned as
   * the watch manager, so that is null while no pane exists.
   */
  private DebugPane _debugPane;

  /**
   * The listener is active from construction, but its handler iterates _debuggers and therefore
   * relies on run() having been called.
   */
  public CollectiveDebugger() {
    // Stop remote debuggers when the server connection goes away.
    RemoteConnectionManager.instance().addConnectionListener(new ServerConnectionMonitor());
  }

  public void initialize(IShell shell, IService parent) {
  }

  public void run() {
    loadDebuggers();
  }

  public IDebugger[] getDebuggers() {
    return _debuggers;
  }

  /**
   * Returns the first debugger in registration order that reports itself active, or null when none
   * does. isDebugging, isInProgress and the step commands all go through this.
   */
  public IDebugger getActiveDebugger() {
    for (int i = 0; i < _debuggers.length; i++) {
      if (_debuggers[i].isActiveDebugger()) {
        return _debuggers[i];
      }
    }
    return null;
  }

  /**
   * Unlike the single-result lookups, collects from every debugger into a new list, which is empty
   * when no debugger has breakpoints there.
   */
  public List<BreakPoint> getBreakPointsInEditor(Object contentId) {
    ArrayList<BreakPoint> bps = new ArrayList<BreakPoint>();
    for (IDebugger debugger : _debuggers) {
      bps.addAll(debugger.getBreakPointsForEditor(contentId));
    }
    return bps;
  }

  /**
   * Stops at the first non-null answer, so later debuggers are not asked even if they also hold a
   * breakpoint at that line.
   */
  public BreakPoint getBreakPointAtEditorLine(Object contentId, Integer line, String module) {
    for (int i = 0; i < _debuggers.length; i++) {
      BreakPoint bp = _debuggers[i].getBreakPointAtEditorLine(contentId, line, module);
      if (bp != null) {
        return bp;
      }
    }
    return null;
  }

  public BreakPoint getExecPointAtEditorLine(Object contentId, Integer line) {
    for (int i = 0; i < _debuggers.length; i++) {
      BreakPoint bp = _debuggers[i].getExecPointAtEditorLine(contentId, line);
      if (bp != null) {
        return bp;
      }
    }
    return null;
  }

  /**
   * Toggles are sent to every debugger, not just the active one.
   */
  public void toggleLineBreakPoint(int iLine) {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].toggleLineBreakPoint(iLine);
    }
  }

  public void toggleLineBreakPoint() {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].toggleLineBreakPoint();
    }
  }

  public void toggleEntranceBreakPoint() {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].toggleEntranceBreakPoint();
    }
  }

  /**
   * Only the active debugger is disposed; the others are left as they are.
   */
  public void dispose() {
    for (int i = 0; i < _debuggers.length; i++) {
      if (_debuggers[i].isActiveDebugger()) {
        _debuggers[i].dispose();
      }
    }
  }

  /**
   * Unlike dispose, stop reaches every debugger whether active or not.
   */
  public void stop() {
    for (IDebugger debugger : _debuggers) {
      debugger.stop();
    }
  }

  public boolean isDebugging() {
    IDebugger active = getActiveDebugger();
    return active != null && active.isDebugging();
  }

  /**
   * Does nothing while the active debugger is running. Otherwise it needs an existing debug pane,
   * because getDebugPane() can return null.
   */
  public void showExecPoint() {
    if (isInProgress()) {
      return;
    }

    getDebugPane().getActiveDebugTab().selectTopOfCallStack();
  }

  public boolean isInProgress() {
    IDebugger active = getActiveDebugger();
    return active != null && active.isInProgress();
  }

  /**
   * Precondition: an active debugger exists, because the null that getActiveDebugger returns when
   * none does is dereferenced directly.
   */
  public void stepOver() {
    getActiveDebugger().stepOver();
  }

  public void stepInto() {
    getActiveDebugger().stepInto();
  }

  public void resume() {
    IDebugger activeDebugger = getActiveDebugger();

    // With no session, the active debugger's old tab is removed and debugStart begins a fresh one.
    // Within a session, start() is reissued only while execution is suspended, so a running target
    // is left alone.
    if (!ServiceFactory.instance().getDebuggerManager().isDebugging()) {
      // Not debugging: drop the old debug tab and start afresh.
      if (activeDebugger == null) {
        return;
      }
      removeDebugPane(activeDebugger);

      debugStart(activeDebugger);
      return;
    }

    if (!isExecutionSuspended()) {
      return;
    }

    if (activeDebugger != null) {
      getActiveDebugger().start();
    }
  }

  /**
   * Suspended means a session exists but is not in progress, for example stopped at a breakpoint.
   */
  public boolean isExecutionSuspended() {
    return isDebugging() && !isInProgress();
  }

  public void removeAllBreakPoints() {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].removeAllBreakPoints();
    }
  }

  public void editBreakPoints() {
    EditBreakpointsDialog dlg = new EditBreakpointsDialog();
    dlg.setVisible(true);
  }

  public void removeAllBreakPoints(Object contentId) {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].removeAllBreakPoints(contentId);
    }
  }

  public void removeInvalidBreakPoints(Object contentId) {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].removeInvalidBreakPoints(contentId);
    }
  }

  public void addDebuggerStateListener(ChangeListener l) {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].addDebuggerStateListener(l);
    }
  }

  public void removeDebuggerStateListener(ChangeListener l) {
    for (int i = 0; i < _debuggers.length; i++) {
      _debuggers[i].removeDebuggerStateListener(l);
    }
  }

  /**
   * Configure the debugger for debugging and dispatch the start method. For
   * remote debugging, be sure there's a live server connection.
   */
  public void debugStart(IDebugger debugger) {
    // Only remote debuggers that need no setup try to connect. If the connection fails, the start
    // is dropped before any pane is shown.
    if (debugger.isRemote() && !debugger.requiresSetup()) {
      if (!connectToServer()) {
        return;
      }
    }

    showDebugPane(debugger);
    debugger.start();
  }

  public void debugIntercept(IDebugger debugger) {
    if (debugger.isRemote() && !debugger.requiresSetup()) {
      if (!connectToServer()) {
        return;
      }
    }

    // A debugger already in a session gets intercept() without the pane being set up again.
    if (!debugger.isDebugging()) {
      showDebugPane(debugger);
    }

    debugger.intercept();
  }

  public void editDebugUserName() {
    DebugUserNameDialog dlg = new DebugUserNameDialog();
    dlg.show();
  }

  public void showDebugPane(IDebugger debugger) {
    setupDebugPane(debugger);
  }

  public void removeDebugPane(IDebugger debugger) {
    // The pane is dropped only when removeDebugTab returns true. The field is cleared before the
    // pane leaves the workspace, so the next setupDebugPane builds a new pane.
    if (_debugPane != null && _debugPane.removeDebugTab(debugger)) {
      DebugPane removed = _debugPane;
      _debugPane = null;
      (getShell()).getDecorator().removeWorkspacePane(removed);
    }
  }

  public IWatchManager getWatchManager() {
    return _debugPane;
  }

  /**
   * Block until any outstanding commands, like step and resume, have completed.
   */
  public void waitForDebugCommandToComplete() {
    // Posts an empty task to each debugger's queue and waits for it to run.
    for (IDebugger debugger : _debuggers) {
      // The no-op task runs only after the tasks queued ahead of it on this named queue. Debuggers
      // are waited on one after another, each with the 60000 limit passed to postTaskAndWait.
      TaskQueue q = TaskQueue.getInstance("_debugger" + debugger.getDisplayKey());
      q.postTaskAndWait(new Runnable() {
        public void run() {
        }
      }, 60000);
    }
  }

  DebugPane getDebugPane() {
    return _debugPane;
  }

  /**
   * On first use, builds a pane whose dispose stops every debugger still debugging and removes its
   * tab. The pane is added to the workspace on every call and then given the debugger.
   */
  void setupDebugPane(IDebugger debugger) {
    if (_debugPane == null) {
      _debugPane = new DebugPane("CollectiveDebugger.Debugger", debugger) {
        public void dispose() {
          for (IDebugger debugger : getDebuggers()) {
            if (debugger.isDebugging()) {
              debugger.stop();
              CollectiveDebugger.this.removeDebugPane(debugger);
            }
          }
        }
      };
    }
    IShell.GET.instance().getDecorator().addWorkspacePane(_debugPane);

    _debugPane.debug(debugger);
  }

  /**
   * Calls connect() only when not already connected, and returns false if the manager still
   * reports no connection afterwards.
   */
  private boolean connectToServer() {
    if (!RemoteConnectionManager.instance().isConnected()) {
      RemoteConnectionManager.instance().connect();
      if (!RemoteConnectionManager.instance().isConnected()) {
        return false;
      }
    }
    return true;
  }

  private void loadDebuggers() {
    // Copies the shell's services into the array; the cast assumes each returned service is an
    // IDebugger.
    List debuggers = getShell().getServices(IDebugger.class);
    _debuggers = new IDebugger[debuggers.size()];
    for (int i = 0; i < debuggers.size(); i++) {
      _debuggers[i] = (IDebugger)debuggers.get(i);
    }
  }

  private IShell getShell() {
    return IShell.GET.instance();
  }


  //--

  /**
   * Monitors the server connection and stops remote debuggers that are still debugging
   * when the server disconnects.
   */
  private class ServerConnectionMonitor extends ConnectionAdapter {
    public void disconnecting() {
      for (int i = 0; i < _debuggers.length; i++) {
        IDebugger debugger = _debuggers[i];
        // Only debuggers that are debugging, remote and ready are stopped; local sessions keep
        // running through a disconnect.
        if (debugger.isDebugging() && debugger.isRemote() && debugger.isReady()) {
          debugger.stop();
        }
      }
    }
  }
}
