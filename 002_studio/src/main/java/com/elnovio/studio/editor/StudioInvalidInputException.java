/*
 * Unchecked exception with a message and optional cause; the editor constructor rethrows it after
 * cleanup.
 */
package com.elnovio.studio.editor;

public class StudioInvalidInputException extends RuntimeException {
  public StudioInvalidInputException(String message, Throwable cause) {
    super(message, cause);
  }

  public StudioInvalidInputException(String message) {
    super(message);
  }
}
