// Stand-in for the application platform's test SOAP servlet (not the real platform).
package com.elnovio.testharness;

import com.elnovio.pl.system.server.ApplicationServer;
import com.elnovio.pl.system.service.LocalServiceFactory;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The remote call API of the test server: a POST names a service interface, a method, and its
 * parameter types and arguments (serialized, in Base64, as the studio's remote service proxy sends
 * them, in the parameters service, method, paramTypes and args); the method runs on the process's
 * local service and the answer is its serialized result. A failure answers 500 with its message.
 */
public class ElnovioGUnitSoapAPIAxisServlet extends HttpServlet {
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String result;
    try {
      result = ApplicationServer.call(LocalServiceFactory.instance(), request.getParameter("service"), request.getParameter("method"),
          request.getParameter("paramTypes"), request.getParameter("args"));
    } catch (RuntimeException e) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
      return;
    }
    response.setContentType("text/plain");
    response.getOutputStream().write(result.getBytes(StandardCharsets.US_ASCII));
  }
}
