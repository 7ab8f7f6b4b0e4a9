// Stand-in for the application platform (not the real platform).
package com.elnovio.util;

import java.io.IOException;

public class IOExceptionWithCause extends IOException {
  public IOExceptionWithCause(String message, Throwable cause) {
    super(message, cause);
  }
}
