/*
 * Declares what a debugger service offers: starting, intercepting and stopping a session,
 * stepping, and managing breakpoints and the current execution point. It also covers evaluating
 * expressions and answering editor queries about breakpoints by context and line. Callers can
 * register ChangeListeners for debugger state, and a debugger reports whether it is remote or
 * needs setup and can supply its own console component.
 */
package com.elnovio.studio.api.debugger;

import com.elnovio.studio.api.shell.IService;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugExpression;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.IDebugService;
import gw.lang.parser.IParseTree;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface IDebugger extends IService
{
  static final String DEBUG_THREAD = "_debugger";

  /**
   * Both colours use alpha 64 of 255, so they are about one quarter opaque when painted over other
   * content.
   */
  static final Color COLOR_BREAKPOINT = new Color( 255, 0, 0, 64 );
  static final Color COLOR_EXECPOINT = new Color( 0, 255, 0, 64 );

  public IDebugService getDebugService();

  public String getTitle();

  public String getDisplayKey();

  public void start();

  public void intercept();

  public void stop();

  public void stepOver();

  public void stepInto();

  public boolean isActiveDebugger();

  public void setActiveDebugger( boolean bActiveDebugger );

  public void toggleLineBreakPoint( int iLine );

  public void toggleLineBreakPoint();

  public void toggleEntranceBreakPoint();

  public void removeAllBreakPoints();

  public void removeAllBreakPoints( Object context );

  public void removeInvalidBreakPoints( Object context );

  public List<BreakPoint> getBreakPoints();

  public void addBreakPoint( IParseTree parseTree );

  public void addBreakPoint( BreakPoint breakPoint );

  public void removeBreakPoint( BreakPoint breakPoint );

  public BreakPoint getBreakPoint( DebugLocationContext location );

  public BreakPoint getExecPoint();

  public boolean isDebugging();

  public boolean isInProgress();

  public boolean isDebugCommandPending();

  public boolean isReady();

  public DebugExpression[] evaluate( String[] exprs );

  public void addDebuggerStateListener( ChangeListener listener );

  public void removeDebuggerStateListener( ChangeListener listener );

  public List<BreakPoint> getBreakPointsForEditor( Object context );

  public BreakPoint getBreakPointAtEditorLine( Object context, Integer iLineNum, String strFileName );

  public BreakPoint getExecPointAtEditorLine( Object context, Integer iLineNum );

  public void showCallStackDebugLocationContext( DebugLocationContext location );

  public boolean isRemote();

  public boolean requiresSetup();

  public JComponent createConsolePanel();

  public void dispose();

  public String getStateText();
}
