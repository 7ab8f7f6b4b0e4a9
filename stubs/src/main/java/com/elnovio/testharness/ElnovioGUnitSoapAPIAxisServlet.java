// Stand-in for the application platform's test SOAP servlet (not the real platform).
package com.elnovio.testharness;

import com.elnovio.pl.system.service.LocalServiceFactory;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
      Class<?> serviceClass = Class.forName(request.getParameter("service"));
      Object service = LocalServiceFactory.instance().getService(serviceClass);
      if (service == null) {
        throw new IllegalArgumentException("The test server has no service " + serviceClass.getName());
      }
      String[] typeNames = (String[]) deserialize(request.getParameter("paramTypes"));
      Class<?>[] types = new Class<?>[typeNames.length];
      for (int i = 0; i < types.length; i++) {
        types[i] = typeNames[i].equals("boolean") ? boolean.class : typeNames[i].equals("int") ? int.class : Class.forName(typeNames[i]);
      }
      Method method = serviceClass.getMethod(request.getParameter("method"), types);
      result = serialize(method.invoke(service, (Object[]) deserialize(request.getParameter("args"))));
    } catch (InvocationTargetException e) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getCause()));
      return;
    } catch (Exception e) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
      return;
    }
    response.setContentType("text/plain");
    response.getOutputStream().write(result.getBytes(StandardCharsets.US_ASCII));
  }

  private static String serialize(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(o);
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  private static Object deserialize(String s) throws IOException, ClassNotFoundException {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
      return in.readObject();
    }
  }
}
