// Stand-in for the application platform's SOAP client locator (not the real platform).
package com.elnovio.pl.system.integration.api;

import com.elnovio.pl.system.server.ApplicationServer;
import com.elnovio.pl.system.webservices.IJavaRpcAPI;
import com.elnovio.util.webservices.SOAPOutboundHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        if (SOAPOutboundHandler.getHeader("gw_auth_prop") == null) {
          return post(host + "/soap/" + api.getSimpleName(), args);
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

  /**
   * A call without a session, as to the test server of a test run, goes over HTTP to the server's
   * remote call servlet: the service, method, parameter types and arguments as form parameters.
   */
  private static String post(String url, Object[] args) throws IOException {
    StringBuilder form = new StringBuilder();
    String[] names = {"service", "method", "paramTypes", "args"};
    for (int i = 0; i < names.length; i++) {
      form.append(i == 0 ? "" : "&").append(names[i]).append('=').append(URLEncoder.encode((String) args[i], "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput(true);
    connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException(url + ": " + connection.getResponseMessage());
    }
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }
  }
}
