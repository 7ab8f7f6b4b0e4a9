// Stand-in for the Gradle tooling API, which no registry serves here (not the library).
package org.gradle.tooling;

public interface ResultHandler<T> {
  void onComplete(T result);

  void onFailure(GradleConnectionException failure);
}
