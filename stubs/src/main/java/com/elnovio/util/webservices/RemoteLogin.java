// Stand-in for the application platform's remote login (not the real platform).
package com.elnovio.util.webservices;

import com.elnovio.pl.system.server.ApplicationServer;

import java.net.ConnectException;

/**
 * Logs in to the application server at a URL. A URL that does not reach one fails to connect; a
 * wrong user name or password is refused by the server.
 */
public class RemoteLogin {
  public static String login(String productCode, String serverUrl, String userName, String password) throws RemoteLoginException {
    ApplicationServer server;
    try {
      server = ApplicationServer.at(serverUrl);
    } catch (ConnectException e) {
      throw new RuntimeException(e);
    }
    return server.login(userName, password);
  }

  public static void logout(String productCode, String serverUrl, String sessionId) {
    try {
      ApplicationServer.at(serverUrl).logout(sessionId);
    } catch (ConnectException e) {
      // a server that cannot be reached holds no session to end
    }
  }
}
