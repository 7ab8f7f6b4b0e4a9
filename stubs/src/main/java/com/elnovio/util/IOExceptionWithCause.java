// Stand-in for the application platform's I/O exception (not the real platform).
package com.elnovio.util;

import java.io.IOException;

public class IOExceptionWithCause extends IOException {
  public IOExceptionWithCause(String message, Throwable cause) {
    super(message, cause);
  }

  public IOExceptionWithCause(Throwable cause) {
    super(cause);
  }
}
