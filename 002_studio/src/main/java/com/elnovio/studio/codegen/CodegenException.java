package com.elnovio.studio.codegen;

/**
 * Raised when a code generator cannot be found, loaded or created.
 */
public class CodegenException extends RuntimeException {
  public CodegenException(String message) {
    super(message);
  }

  public CodegenException(String message, Throwable cause) {
    super(message, cause);
  }

  public CodegenException(Throwable cause) {
    super(cause);
  }
}
