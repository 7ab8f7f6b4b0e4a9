/*
 * Coordinates a set of IDebugger instances as a runnable service, with one of them reported as
 * active. Many operations mirror IDebugger: stepping, breakpoint toggling and editor breakpoint
 * queries. Others act at manager level: starting or intercepting with a chosen debugger, showing
 * or removing its pane, resuming execution, editing breakpoints and the debug user name, and
 * exposing an IWatchManager.
 */
package com.elnovio.studio.api.debugger;

import com.elnovio.studio.api.shell.IRunnableService;

import gw.lang.debugger.BreakPoint;

import java.util.List;

import javax.swing.event.ChangeListener;

public interface IDebuggerManager extends IRunnableService
{
  public IDebugger[] getDebuggers();

  public IDebugger getActiveDebugger();

  public List<BreakPoint> getBreakPointsInEditor( Object context );

  public BreakPoint getBreakPointAtEditorLine( Object context, Integer iLineNum, String strFileName );

  public BreakPoint getExecPointAtEditorLine( Object context, Integer iLineNum );

  public void toggleLineBreakPoint( int iLine );

  public void toggleLineBreakPoint();

  public void toggleEntranceBreakPoint();

  public void dispose();

  public void stop();

  public boolean isDebugging();

  public void showExecPoint();

  public boolean isInProgress();

  public void stepOver();

  public void stepInto();

  public void resume();

  public boolean isExecutionSuspended();

  public void removeAllBreakPoints();

  public void editBreakPoints();

  public void removeAllBreakPoints( Object context );

  public void removeInvalidBreakPoints( Object context );

  public void debugStart( IDebugger debugger );

  public void debugIntercept( IDebugger debugger );

  public void editDebugUserName();

  public void showDebugPane( IDebugger debugger );

  public void removeDebugPane( IDebugger debugger );

  public void addDebuggerStateListener( ChangeListener listener );

  public void removeDebuggerStateListener( ChangeListener listener );

  public IWatchManager getWatchManager();

  public void waitForDebugCommandToComplete();
}
