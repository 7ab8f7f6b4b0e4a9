/*
 * Runs one studio debug session. It keeps the breakpoint list, the current execution point and the
 * session flags, and it routes user commands to the debug service returned by getDebugService.
 * Each command goes through debug(), which posts it to a TaskQueue for this debugger. On that
 * queue, debugNow sends the command to the service. The result is then passed through the
 * "_intellisenseParser" queue onto the AWT event thread, where handleBreakAtLocation shows the
 * stop location. View debuggers come from the shell's IViewDebuggerFactory services in run(), so
 * run must complete before any method that walks _viewDebuggers or calls getActiveDebugger.
 */
package com.elnovio.studio.debugger;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IViewDebugger;
import com.elnovio.studio.api.debugger.IViewDebuggerFactory;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.IRunnableService;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.SystemPanel;
import com.elnovio.studio.util.actions.UpdateNotifier;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugExpression;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.IDebugContextProperties;
import gw.lang.debugger.IDebugDriver;
import gw.lang.parser.IParseTree;

import java.awt.EventQueue;
import java.awt.SystemColor;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public abstract class Debugger implements IDebugger, IRunnableService
{
  private IShell _shell;
  /**
   * Holds every breakpoint known to this session in insertion order. Adds do not check for
   * duplicates.
   */
  private List<BreakPoint> _breakPoints = new ArrayList<BreakPoint>();
  /**
   * Marks where execution last stopped. It is null while a command runs and also when the stop
   * location has no source.
   */
  private BreakPoint _execPoint;
  private boolean _bDebugging;
  /**
   * True from the moment debug() accepts a command until the result is handled or stop() runs.
   * While it is true, debug() discards new commands.
   */
  private boolean _bInProgress;
  /**
   * Set when debugNow issues a command, and cleared whenever setDebugging(false) runs.
   */
  private boolean _bReady;
  private boolean _bActive;
  private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();
  /**
   * Null until run() fills it with one entry per factory. Lookups return the first matching entry,
   * so array order decides ties.
   */
  private IViewDebugger _viewDebuggers[];

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  public void run()
  {
    loadViewDebuggers();
  }

  public boolean isActiveDebugger()
  {
    return _bActive;
  }

  public void setActiveDebugger( boolean bActive )
  {
    _bActive = bActive;
  }

  public void start()
  {
    // bInit is true only when no session is running yet. That way the full breakpoint list is sent
    // with the first command, and later resumes send an empty list.
    start( !isDebugging() );
  }

  protected void start( boolean bInit )
  {
    setDebugging( true );
    debug( IDebugDriver.DebugCommands.CMD_RUN, bInit );
  }

  public void intercept()
  {
    // bInit is read before setDebugging(true), because that call changes what isDebugging returns.
    boolean bInit = !isDebugging();
    setDebugging( true );
    debug( IDebugDriver.DebugCommands.CMD_STEP_INTO, bInit );
  }

  public void stop()
  {
    // The flag is cleared first so that a break result still on its way to the AWT thread finds
    // the session stopped and is dropped.
    setDebugging( false );
    try
    {
      getDebugService().stopDebugging();
    }
    catch( RuntimeException re )
    {
      // A RuntimeException from the service is swallowed here. The finally block still runs, so
      // the exec point and the in-progress flag are cleared either way.
      return;
    }
    finally
    {
      removeExecPoint();
      setInProgress( false );
    }
  }

  public void stepOver()
  {
    debug( IDebugDriver.DebugCommands.CMD_STEP_OVER );
  }

  public void stepInto()
  {
    debug( IDebugDriver.DebugCommands.CMD_STEP_INTO );
  }

  public void toggleLineBreakPoint( int iLine )
  {
    // Delegates to whichever view debugger currently reports itself active.
    getActiveDebugger().toggleLineBreakPoint( iLine );
  }

  public void toggleLineBreakPoint()
  {
    getActiveDebugger().toggleLineBreakPoint();
  }

  public void toggleEntranceBreakPoint()
  {
    getActiveDebugger().toggleEntranceBreakPoint();
  }

  public void removeAllBreakPoints()
  {
    // This is a concurrent modification
    BreakPoint[] copyOfBreakPoints = _breakPoints.toArray( new BreakPoint[_breakPoints.size()] );

    for( BreakPoint bp : copyOfBreakPoints )
    {
      removeBreakPoint( bp );
    }
    IShell.GET.instance().getContainer().revalidate();
  }

  public void removeAllBreakPoints( Object ctx )
  {
    // This is a concurrent modification
    BreakPoint[] copyOfBreakPoints = _breakPoints.toArray( new BreakPoint[_breakPoints.size()] );

    for( BreakPoint bp : copyOfBreakPoints )
    {
      // When no view debugger is active, every breakpoint is removed. Otherwise only breakpoints
      // whose context the active view debugger matches to ctx are removed.
      if( getActiveDebugger() == null ||
          getActiveDebugger().isContextApplicableToDebugProperties( bp.getContext().getContext(), ctx ) )
      {
        removeBreakPoint( bp );
      }
    }
    IShell.GET.instance().getContainer().revalidate();
  }

  public void removeInvalidBreakPoints( Object ctx )
  {
    // This is a concurrent modification
    BreakPoint[] copyOfBreakPoints = _breakPoints.toArray( new BreakPoint[_breakPoints.size()] );

    for( BreakPoint bp : copyOfBreakPoints )
    {
      // Only breakpoints whose enclosing type equals ctx are checked. Validity is judged by the
      // first view debugger that accepts the breakpoint's context properties.
      if( ctx.equals( bp.getContext().getEnclosingType() ) )
      {
        IViewDebugger vd = getDebuggerWithBreakpoint( bp );
        if( !vd.isValid( bp ) )
        {
          removeBreakPoint( bp );
        }
      }
    }
  }

  public List<BreakPoint> getBreakPoints()
  {
    // Returns the live list itself, so changes made through it bypass the debug service and the
    // editor repaint.
    return _breakPoints;
  }

  public void addBreakPoint( IParseTree editorLocation )
  {
    BreakPoint bp;
    // A non-null parse tree yields a line breakpoint in the main editor. A null one yields an
    // entrance breakpoint, but only when an entrance editor exists; otherwise nothing is recorded.
    if( editorLocation != null )
    {
      bp = makeLineBreakPoint( editorLocation );
      IScriptEditor section = getActiveDebugger().getMainEditor();
      section.getComponent().repaint();
    }
    else
    {
      bp = makeEntranceBreakPoint();
      IScriptEditor section = getActiveDebugger().getEntranceEditor();
      if( section == null )
      {
        return;
      }
      section.getComponent().repaint();
    }

    // The breakpoint is stored locally before the service is told. Service failures are ignored,
    // so the local list can hold breakpoints the service never received.
    _breakPoints.add( bp );

    try
    {
      getDebugService().addBreakPoint( bp );
    }
    catch( Exception e )
    {
      // ignore
    }
  }

  public void addBreakPoint( BreakPoint bp )
  {
    _breakPoints.add( bp );

    try
    {
      getDebugService().addBreakPoint( bp );
    }
    catch( Exception e )
    {
      // ignore
    }
  }

  public void removeBreakPoint( BreakPoint bp )
  {
    // List.remove uses equals and removes only the first match.
    _breakPoints.remove( bp );

    try
    {
      getDebugService().removeBreakPoint( bp );
    }
    catch( Exception e )
    {
      // ignore
    }

    // Both editors are repainted so that the removed marker disappears from either one.
    if( getActiveDebugger() != null )
    {
      IScriptEditor section = getActiveDebugger().getMainEditor();
      if( section != null )
      {
        section.getComponent().repaint();
      }

      section = getActiveDebugger().getEntranceEditor();
      if( section != null )
      {
        section.getComponent().repaint();
      }
    }
  }

  public BreakPoint getExecPoint()
  {
    return _execPoint;
  }

  public boolean isDebugging()
  {
    return _bDebugging;
  }

  public boolean isInProgress()
  {
    return _bInProgress;
  }

  public boolean isDebugCommandPending()
  {
    // A command counts as pending while a task is still waiting on this debugger's queue.
    TaskQueue q = TaskQueue.getInstance( getDebugTaskQueueId() );
    return q.peekTask() != null;
  }

  public boolean isReady()
  {
    return _bReady;
  }

  protected void setReady( boolean bReady )
  {
    _bReady = bReady;
  }

  /**
   * For a remote session, a live connection reports the server URL. With no connection it reports
   * waiting if debugging, otherwise stopped. A local session reports either connected or stopped,
   * based on isDebugging.
   */
  public String getStateText()
  {
    if( isRemote() )
    {
      if( RemoteConnectionManager.instance().isConnected() )
      {
        return StudioDisplayKeys.instance().resolve( "Debugger.Connected_to_" ) + StudioApplication.getDefaultServerUrlProperty();
      }
      else
      {
        if( isDebugging() )
        {
          return StudioDisplayKeys.instance().resolve( "Debugger.Waiting_for_connection_to_remote_host___" );
        }

        return StudioDisplayKeys.instance().resolve( "Debugger.Stopped_debugging" );
      }
    }

    if( isDebugging() )
    {
      return StudioDisplayKeys.instance().resolve( "Debugger.Connected_to_local_debug_host" );
    }

    return StudioDisplayKeys.instance().resolve( "Debugger.Stopped_debugging" );
  }

  public DebugExpression[] evaluate( String[] astrExpressions )
  {
    return getDebugService().evaluate( astrExpressions );
  }

  public void addDebuggerStateListener( ChangeListener l )
  {
    // Synchronized with notification, so registration waits for any notification in progress. A
    // listener that is already registered is not added twice.
    synchronized( _changeListeners )
    {
      if( !_changeListeners.contains( l ) )
      {
        _changeListeners.add( l );
      }
    }
  }

  public void removeDebuggerStateListener( ChangeListener l )
  {
    synchronized( _changeListeners )
    {
      _changeListeners.remove( l );
    }
  }

  public IShell getShell()
  {
    return _shell;
  }

  public List<BreakPoint> getBreakPointsForEditor( Object ctx )
  {
    ArrayList<BreakPoint> bps = new ArrayList<BreakPoint>();

    for( BreakPoint bp : _breakPoints )
    {
      // Collects the breakpoints whose context the active view debugger matches to ctx.
      if( getActiveDebugger().isContextApplicableToDebugProperties( bp.getContext().getContext(), ctx ) )
      {
        bps.add( bp );
      }
    }
    return bps;
  }

  public BreakPoint getBreakPointAtEditorLine( Object ctx, Integer line, String moduleName )
  {
    for( BreakPoint bp : _breakPoints )
    {
      if( getActiveDebugger().isContextApplicableToDebugProperties( bp.getContext().getContext(), ctx ) )
      {
        DebugLocationContext location = bp.getContext();
        if( !location.hasLineNumber() && line == null )
        {
          return bp;
        }
        if( location.hasLineNumber() && line != null && location.getLineNum() == line )
        {
          return bp;
        }
      }
    }
    return null;
  }

  public BreakPoint getExecPointAtEditorLine( Object ctx, Integer line )
  {
    if( _execPoint == null )
    {
      return null;
    }
    // Uses the same matching rule as getBreakPointAtEditorLine, applied to the single exec point.
    if( getActiveDebugger().isContextApplicableToDebugProperties( _execPoint.getContext().getContext(), ctx ) )
    {
      DebugLocationContext location = _execPoint.getContext();
      if( !location.hasLineNumber() && line == null )
      {
        return _execPoint;
      }
      if( location.hasLineNumber() && line != null && location.getLineNum() == line )
      {
        return _execPoint;
      }
    }
    return null;
  }

  public void showCallStackDebugLocationContext( DebugLocationContext debugCtx )
  {
    showDebugLocationContext( debugCtx );
  }

  public BreakPoint getBreakPoint( DebugLocationContext locationCtx )
  {
    for( BreakPoint bp : _breakPoints )
    {
      // Matches by equality of the whole location context, not only the line.
      if( locationCtx.equals( bp.getContext() ) )
      {
        return bp;
      }
    }
    return null;
  }

  public boolean requiresSetup()
  {
    return false;
  }

  public JComponent createConsolePanel()
  {
    SystemPanel panel = new SystemPanel();
    panel.getOutputPanel().setForeground( SystemColor.windowText );
    panel.getOutputPanel().setBackground( DesktopColor.window() );
    return panel;
  }

  public String toString()
  {
    return getTitle();
  }

  public void dispose()
  {
    // Stops first, then removes each breakpoint, which also tells the debug service and triggers
    // repaints.
    stop();
    removeAllBreakPoints();
  }

  //----------------------------------------------------------
  // Internal
  //----------------------------------------------------------

  private String getDebugTaskQueueId()
  {
    // Debuggers with the same display key share one command queue.
    return "_debugger" + getDisplayKey();
  }

  protected void setDebugging( boolean bDebugging )
  {
    _bDebugging = bDebugging;
    // Leaving debugging also clears the ready flag, so a stopped session never reports ready.
    if( !_bDebugging )
    {
      setReady( false );
    }
  }

  protected void debug( final IDebugDriver.DebugCommands iCmd )
  {
    debug( iCmd, false );
  }

  protected void debug( final IDebugDriver.DebugCommands iCmd, final boolean bInit )
  {
    // A command issued while another is in flight is dropped rather than queued. For example, two
    // quick step-over requests perform one step.
    if( isInProgress() )
    {
      return;
    }

    // The exec point is cleared before the command is posted, so editors drop the old marker while
    // the program runs.
    removeExecPoint();
    setInProgress( true );

    final TaskQueue q = TaskQueue.getInstance( getDebugTaskQueueId() );
    final int[] iAttempts = {0}; // array used to mutate internal int value in an anonymous class
    q.postTask( new Runnable()
    {
      public void run()
      {
        try
        {
          debugNow( iCmd, bInit );
        }
        catch( RuntimeException e )
        {
          // When the cause is a SocketException, the same Runnable is reposted, and its shared
          // counter limits this to three retries, or four tries in all. Any other failure is
          // rethrown on the queue thread.
          if( iAttempts[0] < 3 && e.getCause() instanceof SocketException )
          {
            iAttempts[0]++;
            q.postTask( this );
            System.out.println( "Failed to connect to debug service. Trying again..." );
          }
          else
          {
            throw e;
          }
        }
      }
    } );
  }

  protected void debugNow( final IDebugDriver.DebugCommands iCmd, boolean bInit )
  {
    setReady( true );
    // When bInit is set, the live breakpoint list is passed; otherwise an empty list is passed.
    final List<BreakPoint> breakpoints = (bInit) ? getBreakPoints() : Collections.<BreakPoint>emptyList();
    final DebugLocationContext ctx = getDebugService().debug( iCmd, breakpoints, !StudioConfiguration.getInstance().isInInternalMode() );

    // Perform remaining on the AWT thread
    TaskQueue tq = TaskQueue.getInstance( "_intellisenseParser" );
    // The result is routed through the "_intellisenseParser" queue and then run with
    // invokeAndWait. Handling is therefore ordered with that queue's tasks and runs on the event
    // thread, and checked exceptions are wrapped.
    tq.postTask( new Runnable()
    {
      public void run()
      {
        try
        {
          EventQueue.invokeAndWait( new Runnable()
          {
            public void run()
            {
              handleBreakAtLocation( ctx );
            }
          } );
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }
      }
    } );
  }

  private void handleBreakAtLocation( DebugLocationContext ctx )
  {
    // If the session stopped while the command ran, the result is discarded and only the progress
    // flag is reset.
    if( !isDebugging() )
    {
      setInProgress( false );
      return;
    }

    if( ctx != null )
    {
      showDebugLocationContext( ctx );
    }
    else
    {
      throw new IllegalStateException( "Encountered a null ctx. Should never happen." );
    }
    setInProgress( false );
    // Once the location is shown, action components are refreshed and the frame is brought to the
    // front.
    UpdateNotifier.instance().notifyActionComponentsNow();
    IShell.GET.instance().getFrame().toFront();
  }

  private void showDebugLocationContext( DebugLocationContext ctx )
  {
    // The matching view is selected first. An exec point is created only when the location has
    // source: a location with a line number is highlighted in the main editor, and one without is
    // shown by repainting the entrance editor.
    removeExecPoint();
    selectContext( ctx.getContext() );
    if( hasSource( ctx ) )
    {
      _execPoint = makeExecBreakPoint( ctx );
      if( ctx.hasLineNumber() )
      {
        highlightMainExecPoint( ctx );
      }
      else
      {
        highlightEntranceExecPoint();
      }
    }
    else
    {
      _execPoint = null;
    }
  }

  /**
   * Whether the debug location has context properties that have source.
   */
  private boolean hasSource( DebugLocationContext ctx )
  {
    IDebugContextProperties properties = ctx.getContext();
    return properties != null && properties.hasSource();
  }

  private void selectContext( IDebugContextProperties properties )
  {
    // The first view debugger that accepts the properties selects them. The debug pane is shown
    // even when none matches.
    for( IViewDebugger viewDebugger : _viewDebuggers )
    {
      if( viewDebugger.isDebugPropertiesApplicable( properties ) )
      {
        viewDebugger.selectContext( properties );
        break;
      }
    }
    ServiceFactory.instance().getDebuggerManager().showDebugPane( this );
  }

  private void setInProgress( boolean bInProgress )
  {
    _bInProgress = bInProgress;
    // Every change to the progress flag notifies the state listeners.
    fireDebuggerStateChanged();
  }

  private void highlightMainExecPoint( final DebugLocationContext location )
  {
    // Highlighting is deferred to the event queue. A BadLocationException is passed to
    // handleBadLocationException, which subclasses can override.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        try
        {
          getActiveDebugger().highlightDebugLocation( location );
        }
        catch( BadLocationException e )
        {
          Debugger.this.handleBadLocationException( location, e );
        }
      }
    } );
  }

  protected boolean handleBadLocationException( DebugLocationContext location, BadLocationException e )
  {
    // The default handling wraps the exception and rethrows it, so the boolean result is never
    // returned here.
    throw new RuntimeException( e );
  }

  private void highlightEntranceExecPoint()
  {
    IScriptEditor section = getActiveDebugger().getEntranceEditor();
    if( section != null )
    {
      try
      {
        section.getComponent().repaint();
      }
      catch( Exception e )
      {
        throw new RuntimeException( e );
      }
    }
  }

  private BreakPoint makeLineBreakPoint( IParseTree location )
  {
    return new BreakPoint( makeDebugLocationContext( location ) );
  }

  private BreakPoint makeEntranceBreakPoint()
  {
    return new BreakPoint( makeDebugLocationContext( null ) );
  }

  private BreakPoint makeExecBreakPoint( DebugLocationContext ctx )
  {
    return new BreakPoint( ctx );
  }

  private DebugLocationContext makeDebugLocationContext( IParseTree location )
  {
    return getActiveDebugger().makeDebugLocationContext( location );
  }

  private void removeExecPoint()
  {
    _execPoint = null;
    // Repainting the main editor and the first editor is deferred to the event thread.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        if( getActiveDebugger() != null )
        {
          IScriptEditor section = getActiveDebugger().getMainEditor();
          if( section != null )
          {
            section.getComponent().repaint();
          }
          section = getActiveDebugger().getFirstEditor();
          if( section != null )
          {
            section.getComponent().repaint();
          }
        }
      }
    } );
  }

  public void fireDebuggerStateChanged()
  {
    // Listeners always run on the event thread: directly when already on it, otherwise through
    // invokeLater.
    if( EventQueue.isDispatchThread() )
    {
      fireDebuggerStateChangedNow();
    }
    else
    {
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          fireDebuggerStateChangedNow();
        }
      } );
    }
  }

  private void fireDebuggerStateChangedNow()
  {
    // The lock is held for the whole notification, so add and remove calls from other threads wait
    // until every listener has run.
    synchronized( _changeListeners )
    {
      ChangeEvent event = new ChangeEvent( this );
      for( ChangeListener l : _changeListeners )
      {
        l.stateChanged( event );
      }
    }
  }

  private void loadViewDebuggers()
  {
    // Each factory registered with the shell produces one view debugger, and the array keeps the
    // factory list's order.
    List viewDebuggerFactories = IShell.GET.instance().getServices( IViewDebuggerFactory.class );
    _viewDebuggers = new IViewDebugger[viewDebuggerFactories.size()];

    for( int i = 0; i < viewDebuggerFactories.size(); i++ )
    {
      IViewDebuggerFactory factory = (IViewDebuggerFactory)viewDebuggerFactories.get( i );
      _viewDebuggers[i] = factory.createViewDebugger( this );
    }
  }

  private IViewDebugger getActiveDebugger()
  {
    // Returns the first view debugger that reports itself active, or null when none does.
    for( IViewDebugger viewDebugger : _viewDebuggers )
    {
      if( viewDebugger.isActive() )
      {
        return viewDebugger;
      }
    }
    return null;
  }

  private IViewDebugger getDebuggerWithBreakpoint( BreakPoint bp )
  {
    // Returns the first view debugger that accepts the breakpoint's context properties, or null
    // when none does.
    for( IViewDebugger viewDebugger : _viewDebuggers )
    {
      if( viewDebugger.isDebugPropertiesApplicable( bp.getContext().getContext() ) )
      {
        return viewDebugger;
      }
    }
    return null;
  }

  @Override
  public String getTitle()
  {
    // The title is the resolved display key, and toString returns the same text.
    return StudioDisplayKeys.instance().resolve( getDisplayKey() );
  }
}
