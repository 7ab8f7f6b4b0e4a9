/*
 * Unchecked exception that carries only a message describing the failure.
 */
package com.elnovio.studio.wsc;

public class WSCException extends RuntimeException {
  public WSCException( String msg ) {
    super( msg );
  }
}
