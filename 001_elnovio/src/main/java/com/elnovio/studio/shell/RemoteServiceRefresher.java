/*
 * Forwards resource created, updated and deleted events to a remote refreshable service, with one
 * shared refresher per service class. When a remote connection is up, each event starts a new
 * thread that asks the service to refresh the named type, so the listener itself never waits on
 * the server. A connection failure found anywhere in the cause chain disconnects the connection
 * manager; any other runtime error is rethrown on that thread.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.IResourceListener;
import com.elnovio.pl.system.service.IRefreshableService;
import com.elnovio.pl.system.service.Service;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.util.ExceptionUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class RemoteServiceRefresher implements IResourceListener {
  /**
   * Cache keyed by service class; instance creates and stores an entry on first request and
   * returns the same one afterwards.
   */
  private static final Map<Class<? extends Service>, RemoteServiceRefresher> INSTANCES
    = new HashMap<Class<? extends Service>, RemoteServiceRefresher>();

  private Class<? extends Service> _serviceClass;

  public static RemoteServiceRefresher instance(Class<? extends Service> s) {
    RemoteServiceRefresher r = INSTANCES.get(s);
    if (r == null) {
      r = new RemoteServiceRefresher(s);
      INSTANCES.put(s, r);
    }
    return r;
  }

  private RemoteServiceRefresher(Class<? extends Service> s) {
    _serviceClass = s;
  }

  /**
   * All three events are handled alike: only the type name is used, while the external flag and
   * auxiliary data are ignored.
   */
  public void updated(String strTypeName, boolean bExternal, Object auxData) {
    refreshRemoteConnection(strTypeName);
  }

  public void deleted(String strTypeName, boolean bExternal, Object auxData) {
    refreshRemoteConnection(strTypeName);
  }

  public void created(String strTypeName, boolean bExternal, Object auxData) {
    refreshRemoteConnection(strTypeName);
  }

  private void refreshRemoteConnection(final String strTypeName) {
    // With no connection the event is dropped, not queued.
    if (RemoteConnectionManager.instance().isConnected()) {
      // call out to server in a separate thread
      new Thread(
          new Runnable() {
            public void run() {

              try {
                getService().refresh( strTypeName );
              } catch(RuntimeException e) {
                // a lost connection to the server disconnects instead of propagating
                if(ExceptionUtil.findExceptionOfTypeInCausalityChain(ConnectException.class, e) != null) {
                  RemoteConnectionManager.instance().disconnect();
                } else {
                  // Rethrown on the worker thread, so it ends that thread rather than reaching the
                  // code that reported the event.
                  throw e;
                }
              }
            }
          }
      ).start();
    }
  }

  private IRefreshableService getService() {
    // Looked up on every refresh; the cast requires the service registered for _serviceClass to
    // implement IRefreshableService.
    return (IRefreshableService) PLDependencies.getServiceFactory().getService(_serviceClass);
  }
}
