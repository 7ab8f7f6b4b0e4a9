// Stand-in for the Gradle tooling API, which no registry serves here (not the library).
package org.gradle.tooling;

public class GradleConnectionException extends RuntimeException {
  public GradleConnectionException(String message) {
    super(message);
  }

  public GradleConnectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
