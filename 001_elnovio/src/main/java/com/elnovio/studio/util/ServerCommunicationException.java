/*
 * Unchecked exception that only wraps a cause, so callers need not declare it.
 */
package com.elnovio.studio.util;

public class ServerCommunicationException extends RuntimeException {

  public ServerCommunicationException(Throwable cause) {
    super( cause );
  }
}
