// Stand-in for the application platform's SOAP client locator (not the real platform).
package com.elnovio.pl.system.integration.api;

import com.elnovio.pl.system.server.ApplicationServer;
import com.elnovio.pl.system.webservices.IJavaRpcAPI;
import com.elnovio.util.webservices.SOAPOutboundHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;

/**
 * Proxies for the application server's SOAP APIs. The remote call API reaches the server at the
 * host URL with the session of the "gw_auth_prop" header; a host that is not an application server
 * fails every call.
 */
public class SOAPClientAPILocator {
  public static Object getProxy(final Class<?> api, final String host, String namespace) {
    return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
          return method.getName().equals("toString") ? api.getName() + "@" + host : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
        }
        if (api != IJavaRpcAPI.class || !method.getName().equals("call")) {
          throw new UnsupportedOperationException("The application server at " + host + " has no " + api.getName() + "." + method.getName());
        }
        ApplicationServer server;
        try {
          server = ApplicationServer.at(host);
        } catch (ConnectException e) {
          throw new RuntimeException(e);
        }
        return server.call(SOAPOutboundHandler.getHeader("gw_auth_prop"), (String) args[0], (String) args[1], (String) args[2], (String) args[3]);
      }
    });
  }
}
