/*
 * Hands out remote service proxies, caching one per service class. The singleton is built once by
 * init, which passes it to PLDependencies.setServiceFactory on every call. Each getService call
 * first re-reads the host from the callback, but a cached proxy keeps the host and session id it
 * was built with until clearCache empties the map. Session ids come from the connection manager
 * and are mirrored into the outbound SOAP auth header before a proxy is built.
 */
package com.elnovio.studio.util;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.Service;
import com.elnovio.pl.system.service.ServiceFactory;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.util.webservices.SOAPOutboundHandler;

import java.util.HashMap;
import java.util.Map;

public class RemoteServiceFactory implements ServiceFactory
{
  private static RemoteServiceFactory g_instance = null;
  private Map<Class, Service> _mapServices;

  private HostLocationCallback _hostLocationCallback;
  private String               _strHost;

  public interface HostLocationCallback
  {
    String getHostLocation();
  }

  private RemoteServiceFactory( HostLocationCallback hlc )
  {
    _mapServices = new HashMap<Class, Service>();
    _hostLocationCallback = hlc;
  }

  static public void init( HostLocationCallback hlc )
  {
    // A second init with another callback keeps the first instance and its callback; only
    // clearRemoteServiceFactory followed by init replaces it.
    if( g_instance == null )
    {
      g_instance = new RemoteServiceFactory( hlc );
    }
    PLDependencies.setServiceFactory( g_instance );
  }

  static public void clearRemoteServiceFactory()
  {
    g_instance = null;
  }

  public Service getService( Class classService )
  {
    defineHostLocation();

    Service service = _mapServices.get( classService );
    if( service == null )
    {
      String strSessionId = getSessionId();

      service = RemoteServiceProxy.constructRemoteServiceProxy( classService, _strHost, strSessionId );
      _mapServices.put( classService, service );
    }
    return service;
  }

  public void clearCache()
  {
    _mapServices.clear();
  }

  public boolean isRemote()
  {
    return true;
  }

  private void defineHostLocation()
  {
    _strHost = _hostLocationCallback.getHostLocation();
  }

  private String getSessionId()
  {
    String sessionId = RemoteConnectionManager.instance().getSessionId();
    
    String strSessionId = SOAPOutboundHandler.getHeader( "gw_auth_prop" );
    if( sessionId == null && strSessionId != null )
    {
      SOAPOutboundHandler.clearSessionId();
    }
    else if( sessionId != null && !sessionId.equals( strSessionId ) )
    {
      SOAPOutboundHandler.setHeader( "gw_auth_prop", sessionId );
    }
    return sessionId;
  }
}
