// Stand-in for the application platform's metadata validation error (not the real platform).
package com.elnovio.commons.metadata.internal.validator;

public class ValidatorError {
  private final String _error;
  private final Exception _exception;

  public ValidatorError(String error) {
    this(error, null);
  }

  public ValidatorError(String error, Exception exception) {
    _error = error;
    _exception = exception;
  }

  public String getError() {
    return _error;
  }

  public Exception getException() {
    return _exception;
  }

  public String toString() {
    return _error;
  }
}
