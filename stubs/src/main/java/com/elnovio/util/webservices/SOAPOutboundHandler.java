// Stand-in for the application platform's SOAP request headers (not the real platform).
package com.elnovio.util.webservices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SOAPOutboundHandler {
  public static final AtomicInteger READ_TIMEOUT = new AtomicInteger();
  private static final Map<String, String> HEADERS = new ConcurrentHashMap<String, String>();
  private static volatile String _sessionId;

  public static void setSessionId(String sessionId) {
    _sessionId = sessionId;
  }

  public static String getSessionId() {
    return _sessionId;
  }

  public static void clearSessionId() {
    _sessionId = null;
  }

  public static void setHeader(String name, String value) {
    if (value == null) {
      HEADERS.remove(name);
    } else {
      HEADERS.put(name, value);
    }
  }

  public static String getHeader(String name) {
    return HEADERS.get(name);
  }
}
