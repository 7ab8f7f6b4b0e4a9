// Stand-in for the application platform's metadata validation error (not the real platform).
package com.elnovio.commons.metadata.internal.validator;

public class ValidationErrorInfo {
  private final String _message;

  public ValidationErrorInfo(String message) {
    _message = message;
  }

  public String getMessage() {
    return _message;
  }

  public String toString() {
    return _message;
  }
}
