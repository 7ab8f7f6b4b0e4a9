package com.elnovio.studio.remote;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.pl.system.service.LocalServiceFactory;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.login.LoginHelper;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.RemoteServiceFactory;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StreamGobbler;
import com.elnovio.util.webservices.SOAPOutboundHandler;

import gw.lang.debugger.BreakPoint;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.sf.cotta.TFileFactory;

/**
 * Central manager for remote connections.
 */
public class RemoteConnectionManager
{
  /**
   * Eagerly created singleton.
   */
  private static final RemoteConnectionManager _instance = new RemoteConnectionManager();

  private boolean _connected;
  private String _sessionId;
  /**
   * As a set, this ignores a listener added twice. Notification order is not defined.
   */
  private Set<IConnectionListener> _connListeners = new HashSet<IConnectionListener>();

  /**
   * Singleton constructor.
   */
  private RemoteConnectionManager()
  {
  }

  /**
   * Static accessor for the singleton.
   *
   * @return single instance of this class.
   */
  public static RemoteConnectionManager instance()
  {
    return _instance;
  }

  /**
   * Attempt to connect to the Server, notifying listeners at beginning and end.
   */
  public void connect()
  {
    // Listeners hear connecting before the login prompt. The finally block guarantees they later
    // hear either connected or disconnected, even if login throws.
    fireConnecting();
    Component root = StudioUtilities.showWaitCursor( true );
    try
    {
      _connected = LoginHelper.instance().doLogin();
    }
    finally
    {
      // Verify the connection
      if( isConnected() )
      {
        // The handshake file is created locally, the server is asked whether it can see it, and
        // the file is always deleted afterwards. A failure to create it is ignored and left to the
        // server check.
        File handshake = ConfigFileAccess.INSTANCE.get().getFile( PLConfigResourceKeys.STUDIO_HANDSHAKE_FILE );
        try
        {
          try
          {
            TFileFactory.physicalFile( handshake ).create();
          }
          catch( IOException e )
          {
          }

          try
          {
            if( !(( GosuClassAdminService ) PLDependencies.getServiceFactory().getService( GosuClassAdminService.class )).checkForHandshakeFile() )
            {
              // A failed handshake check only warns, and connected is still fired.
              MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "RemoteConnectionManager.Not_using", new String[] {StudioApplication.getDefaultServerUrlProperty()} ) );
            }
            fireConnected();
          }
          catch( Exception e )
          {
            MessageDisplay.displayError( e );
            // Because _connected is already true here, disconnect() runs fully and fires
            // disconnecting and disconnected.
            disconnect();
          }
        }
        finally
        {
          handshake.delete();
        }
      }
      else
      {
        fireDisconnected();
      }
      StudioUtilities.showWaitCursor( false, root );
    }
  }

  /**
   * Establishes a connection with the already attached Application Server.
   * <p/>
   * The session id is passed to the SOAP outbound handler to associate SOAP
   * requests with the known Application Server session.
   *
   * @param sessionId the Application Server session id.
   */
  public void setConnected( final String sessionId )
  {
    // Unlike connect(), this fires no listener events.
    _sessionId = sessionId;
    invokeOnThisThreadAndDispatchThread( new Runnable() {
      public void run()
      {
        SOAPOutboundHandler.setSessionId( sessionId );
      }
    } );
    RemoteServiceFactory.clearRemoteServiceFactory();
    RemoteServiceFactory.init( new RemoteServiceFactory.HostLocationCallback() {
      public String getHostLocation()
      {
        return StudioApplication.getDefaultServerUrlProperty();
      }
    } );
    // Must be set before refreshRemoteTypes(), which refreshes only while connected.
    _connected = true;
    IDebuggerManager debuggerManager = ServiceFactory.instance().getDebuggerManager();
    // Pushes the current breakpoint-mute state to any active debugger.
    if (debuggerManager.getActiveDebugger() != null)
      debuggerManager.getActiveDebugger().getDebugService().setBreakpointsMuted( BreakPoint.areBreakpointsMuted() );

    refreshRemoteTypes();
  }

  /**
   * Connects to a test server, which should have SOAP services running.
   *
   * @param stServerrUrl location of the test server
   */
  public void connectToTestServer( final String stServerrUrl )
  {
    fireConnecting();

    Component root = StudioUtilities.showWaitCursor( true );
    try
    {
      // A test server has no login session, so the SOAP session id is cleared.
      _sessionId = null;
      invokeOnThisThreadAndDispatchThread( new Runnable() {
        public void run()
        {
          SOAPOutboundHandler.setSessionId( _sessionId );
        }
      } );

      RemoteServiceFactory.clearRemoteServiceFactory();
      RemoteServiceFactory.init( new RemoteServiceFactory.HostLocationCallback() {
        public String getHostLocation()
        {
          return  stServerrUrl;
        }
      } );
      _connected = true;
      IDebuggerManager debuggerManager = ServiceFactory.instance().getDebuggerManager();
      if (debuggerManager.getActiveDebugger() != null)
        debuggerManager.getActiveDebugger().getDebugService().setBreakpointsMuted( BreakPoint.areBreakpointsMuted() );
    }
    finally
    {
      StudioUtilities.showWaitCursor( false, root );

      // This is false only if an exception escaped before _connected was set. In that case local
      // services are restored and the exception still propagates.
      if( isConnected() )
      {
        fireConnected();
      }
      else
      {
        fireDisconnected();
      }
    }
  }

  /**
   * Adds a connection listener.
   *
   * @param l the listener to add.
   */
  public void addConnectionListener( IConnectionListener l )
  {
    _connListeners.add( l );
  }

  /**
   * Removes a connection listener.
   *
   * @param l the listener to remove.
   */
  public void removeConnectionListener( IConnectionListener l )
  {
    _connListeners.remove( l );
  }

  private void fireConnecting()
  {
    // Iterates over a copy so a listener can add or remove listeners during the callback without a
    // ConcurrentModificationException.
    for( IConnectionListener l : new HashSet<IConnectionListener>(_connListeners) )
    {
      l.connecting();
    }
  }

  private void fireConnected()
  {
    for( IConnectionListener l : new HashSet<IConnectionListener>(_connListeners) )
    {
      l.connected();
    }
  }

  private void fireDisconnecting()
  {
    for( IConnectionListener l : new HashSet<IConnectionListener>(_connListeners) )
    {
      l.disconnecting();
    }
  }

  private void fireDisconnected()
  {
    // Clears the SOAP session and swaps back to local services before listeners are told, so they
    // already see the disconnected state.
    invokeOnThisThreadAndDispatchThread( new Runnable() {
      public void run()
      {
        SOAPOutboundHandler.clearSessionId();
      }
    } );
    RemoteServiceFactory.clearRemoteServiceFactory();
    LocalServiceFactory.init();
    for( IConnectionListener l : new HashSet<IConnectionListener>(_connListeners) )
    {
      l.disconnected();
    }
  }

  private void refreshRemoteTypes()
  {
    if( isConnected() )
    {
      ( ( GosuClassAdminService ) PLDependencies.getServiceFactory().getService( GosuClassAdminService.class ) ).refresh( "#all" );
    }
  }

  /**
   * Disconnect from the Server if connected.  The process will notify all
   * listeners on transitional events.
   */
  public void disconnect()
  {
    // Calling this while not connected does nothing.
    if( !isConnected() )
    {
      // Shouldn't be here
      return;
    }

    // Each step swallows any Throwable so that the session id and connected flag are always reset.
    try
    {
      fireDisconnecting();
    }
    catch( Throwable t )
    {
      // Squelch any problems
    }

    try
    {
      // The session id is cleared only after logout has used it.
      LoginHelper.instance().logout( _sessionId );
    }
    catch( Throwable t )
    {
      // Squelch
    }
    _sessionId = null;
    _connected = false;
    try
    {
      fireDisconnected();
    }
    catch( Throwable t )
    {
      // Squelch
    }
  }

  /**
   * @return true if connected to a host
   */
  public boolean isConnected()
  {
    return _connected;
  }

  /**
   * @return the session id of the current connection.
   */
  public String getSessionId()
  {
    return _sessionId;
  }

  public void startExternalServer()
  {
    try
    {
      // Both output streams are drained on their own threads so the child process cannot block on
      // a full pipe.
      Process proc = Runtime.getRuntime().exec( ProjectProperties.getInstance().getRemoteServerOptions().getConnectScript() );
      new StreamGobbler( proc.getErrorStream() ).start();
      new StreamGobbler( proc.getInputStream() ).start();
    }
    catch( Exception e )
    {
      MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "RemoteConnectionManager.Error_starting_the_externa", new String[0] ) + e.getMessage() );
      StudioFrame.handleUncaughtException( e );
    }
  }

  public boolean canStartExternalServer()
  {
    // True only when a connect script is configured.
    return ProjectProperties.getInstance().getRemoteServerOptions().getConnectScript() != null;
  }

  /**
   * On the event dispatch thread the block runs once. From any other thread it runs twice, and
   * this call blocks until the dispatch thread finishes. Checked exceptions from invokeAndWait are
   * rethrown as RuntimeException.
   */
  private void invokeOnThisThreadAndDispatchThread( Runnable block )
  {
    // Run on the current thread
    block.run();

    // Also run on the event dispatch thread if that is not the current thread
    if( !EventQueue.isDispatchThread() )
    {
      try
      {
        EventQueue.invokeAndWait( block );
      }
      catch( Exception e )
      {
        throw new RuntimeException( e );
      }
    }
  }
}
