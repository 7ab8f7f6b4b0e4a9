// Stand-in for the application platform's SOAP client locator (not the real platform).
package com.elnovio.pl.system.integration.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxies for the application server's SOAP APIs. No server is reachable through this stand-in:
 * every call through a proxy fails.
 */
public class SOAPClientAPILocator {
  public static Object getProxy(final Class<?> api, final String host, String namespace) {
    return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
          return method.getName().equals("toString") ? api.getName() + "@" + host : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
        }
        throw new UnsupportedOperationException("No application server at " + host + " for " + method.getName());
      }
    });
  }
}
