// Stand-in for the Gradle tooling API, which no registry serves here (not the library).
package org.gradle.tooling;

import java.io.File;

/**
 * Connects to a project folder; builds run the gradle command found on the path.
 */
public class GradleConnector {
  private File _projectDir;
  private File _userHomeDir;

  public static GradleConnector newConnector() {
    return new GradleConnector();
  }

  public GradleConnector forProjectDirectory(File projectDir) {
    _projectDir = projectDir;
    return this;
  }

  public GradleConnector useGradleUserHomeDir(File userHomeDir) {
    _userHomeDir = userHomeDir;
    return this;
  }

  public ProjectConnection connect() {
    return new ProjectConnection(_projectDir, _userHomeDir);
  }
}
