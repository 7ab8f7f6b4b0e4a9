/*
 * Builds dynamic-proxy implementations of a service interface whose calls run remotely. Each
 * call's arguments and parameter type names are serialized to Base64 strings and sent, with the
 * service class name, method name and session id, through a protocol handler; the returned string
 * is deserialized as the result. Hosts with the "gosu:" prefix use a port-based debug handler, but
 * only for debug services; other services on such hosts come from the local factory. Any other
 * host uses a SOAP handler that caches one RPC client per host in a thread-local map.
 */
package com.elnovio.studio.util;

import com.elnovio.pl.system.integration.api.SOAPClientAPILocator;
import com.elnovio.pl.system.service.LocalServiceFactory;
import com.elnovio.pl.system.service.Service;
import com.elnovio.pl.system.webservices.IJavaRpcAPI;
import com.elnovio.pl.system.webservices.axis.SOAPTypeResolver;
import com.elnovio.util.webservices.SOAPOutboundHandler;

import gw.api.webservice.exception.SOAPServerException;
import gw.lang.debugger.GosuRemoteServiceProtocolHandler;
import gw.lang.debugger.IDebugService;
import gw.lang.debugger.RemoteServiceProtocolHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class RemoteServiceProxy implements InvocationHandler
{
  /**
   * Set as the outbound read timeout before every SOAP call, with the largest int value.
   */
  private static final Integer READ_TIMEOUT = new Integer( Integer.MAX_VALUE );
  /**
   * Per-thread map from host to RPC client, so each thread builds its own client for a host and
   * reuses it on later calls.
   */
  private static final ThreadLocal<Map<String, IJavaRpcAPI>> JAVA_RPC_API = new ThreadLocal<Map<String, IJavaRpcAPI>>();
  private Class                     _classService;
  private String                    _strSessionId;
  private Service                   _service;
  private RemoteServiceProtocolHandler         _handler;

  public static Service constructRemoteServiceProxy( Class classService, String strHost, String strSessionId )
  {
    if( isDebugProtocol( strHost ) )
    {
      if( !isDebugService( classService ) )
      {
        return LocalServiceFactory.instance().getService( classService );
      }
      else
      {
        // The text after the five-character prefix must be an integer port, e.g. "gosu:8000" gives
        // 8000; otherwise parseInt throws NumberFormatException.
        int iPort = Integer.parseInt( strHost.substring( "gosu:".length() ) );
        return constructRemoteServiceProxy( classService, strSessionId, new GosuRemoteServiceProtocolHandler( iPort ) );
      }
    }
    else
    {
      return constructRemoteServiceProxy( classService, strSessionId, new SOAPProtocolHandler( strHost ) );
    }
  }

  private static boolean isDebugService( Class classService )
  {
    return IDebugService.class.isAssignableFrom( classService );
  }

  private static boolean isDebugProtocol( String strHost )
  {
    // Case-insensitive, so "GOSU:" also matches.
    return strHost.toLowerCase().startsWith( "gosu:" );
  }

  public static Service constructRemoteServiceProxy( Class classService, String strSessionId, RemoteServiceProtocolHandler handler )
  {
    RemoteServiceProxy proxy = new RemoteServiceProxy( classService, strSessionId, handler );
    return proxy.getServiceProxy();
  }

  private RemoteServiceProxy( Class classService, String strSessionId, RemoteServiceProtocolHandler handler )
  {
    _strSessionId = strSessionId;
    // makeProxy hands this object to Proxy.newProxyInstance, so every interface call on the proxy
    // is routed to this instance's invoke.
    _service = makeProxy( classService );
    _classService = classService;
    _handler = handler;
  }

  private static class SOAPProtocolHandler implements RemoteServiceProtocolHandler
  {
    private String _strHost;
    public SOAPProtocolHandler( String strHost )
    {
      _strHost = strHost;
    }

    @Override
    public String call( String strSessionId, String strService, String strMethod, String strParamTypes, String strArgs ) throws SOAPServerException
    {
      // Set on each call rather than once, since the session id belongs to this proxy and each
      // proxy carries its own.
      SOAPOutboundHandler.setHeader( "gw_auth_prop", strSessionId );
      SOAPOutboundHandler.READ_TIMEOUT.set( READ_TIMEOUT );
      return getRpcApi().call( strService, strMethod, strParamTypes, strArgs );
    }

    private IJavaRpcAPI getRpcApi()
    {
      Map<String, IJavaRpcAPI> rpcApiMap = JAVA_RPC_API.get();
      if( rpcApiMap == null )
      {
        rpcApiMap = new HashMap<String, IJavaRpcAPI>();
      }
      IJavaRpcAPI rpcApi = rpcApiMap.get( _strHost );
      try
      {
        if( rpcApi == null )
        {
          rpcApi = (IJavaRpcAPI) SOAPClientAPILocator.getProxy( IJavaRpcAPI.class, _strHost, SOAPTypeResolver.getAPINamespace() );
          rpcApiMap.put( _strHost, rpcApi );
          // The map is stored in the thread-local only when a client is added, which also covers
          // the first call on a thread, when the map was just created.
          JAVA_RPC_API.set( rpcApiMap );
        }
        return rpcApi;
      }
      catch( Throwable t )
      {
        throw new RuntimeException( t );
      }
    }
  }

  private Service makeProxy( Class classService )
  {
    return (Service) Proxy.newProxyInstance(
            classService.getClassLoader(),
            new Class[]
                    {
                            classService
                    },
            this );
  }

  private Service getServiceProxy()
  {
    return _service;
  }

  public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
  {
    // A no-argument method reaches invoke with null args; the empty array keeps the serialized
    // form the same for every call.
    if( args == null )
    {
      args = new Object[0];
    }
    String strArgs = CloneUtil.serializeAsBase64String( args );
    String strParamTypes = getParamTypesAsString( method );
    return call( _classService.getName(), method.getName(), strParamTypes, strArgs );
  }

  private Object call( String strService, String strMethod, String strParamTypes, String strArgs )
  {
    try
    {
      // Any failure, including a server-side SOAPServerException, reaches the caller wrapped in an
      // unchecked RuntimeException.
      String strRet = _handler.call( _strSessionId, strService, strMethod, strParamTypes, strArgs );
      return CloneUtil.deserializeFromBase64String( strRet );
    }
    catch( SOAPServerException sse )
    {
      throw new RuntimeException( sse );
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
  }

  private String getParamTypesAsString( Method method )
  {
    // Example: a method taking (String, int) gives {"java.lang.String", "int"} before
    // serialization.
    Class[] types = method.getParameterTypes();
    String[] strTypes = new String[types.length];

    for( int i = 0; i < types.length; i++ )
    {
      strTypes[i] = types[i].getName();
    }

    return CloneUtil.serializeAsBase64String( strTypes );
  }
}
