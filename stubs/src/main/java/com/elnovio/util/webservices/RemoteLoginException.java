// Stand-in for the application platform's remote login failure (not the real platform).
package com.elnovio.util.webservices;

public class RemoteLoginException extends Exception {
  public RemoteLoginException(String message) {
    super(message);
  }

  public RemoteLoginException(String message, Throwable cause) {
    super(message, cause);
  }
}
