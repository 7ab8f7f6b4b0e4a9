// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler;

import com.intellij.openapi.project.Project;
import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CompilerConfigurationImpl extends CompilerConfiguration {
  private final Project myProject;
  /**
   * Starts empty here, so nothing is a resource until a pattern is added, while the platform
   * starts with default patterns.
   */
  private final List<String> myPatterns = new ArrayList<>();

  public CompilerConfigurationImpl(Project project) {
    myProject = project;
  }

  public String[] getResourceFilePatterns() {
    return myPatterns.toArray(new String[0]);
  }

  @Override
  public void addResourceFilePattern(String namePattern) {
    myPatterns.add(namePattern);
  }

  @Override
  public boolean isResourceFile(String name) {
    boolean matched = false;
    for (String pattern : myPatterns) {
      boolean negated = pattern.startsWith("!");
      String glob = negated ? pattern.substring(1) : pattern;
      if (FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(Paths.get(name))) {
        matched = !negated;
      }
    }
    return matched;
  }
}
