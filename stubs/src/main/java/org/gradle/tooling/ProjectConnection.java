// Stand-in for the Gradle tooling API, which no registry serves here (not the library).
package org.gradle.tooling;

import java.io.File;

public class ProjectConnection {
  private final File _projectDir;
  private final File _userHomeDir;

  ProjectConnection(File projectDir, File userHomeDir) {
    _projectDir = projectDir;
    _userHomeDir = userHomeDir;
  }

  public BuildLauncher newBuild() {
    return new BuildLauncher(_projectDir, _userHomeDir);
  }

  public void close() {
  }
}
