// Stand-in for the application platform's remote login (not the real platform).
package com.elnovio.util.webservices;

/**
 * Logs in to an application server. No server is reachable through this stand-in, so login fails.
 */
public class RemoteLogin {
  public static String login(String productCode, String serverUrl, String userName, String password) throws RemoteLoginException {
    throw new RemoteLoginException("Cannot log in to " + serverUrl + ": no application server is available");
  }

  public static void logout(String productCode, String serverUrl, String sessionId) {
  }
}
