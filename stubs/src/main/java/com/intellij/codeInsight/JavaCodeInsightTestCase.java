// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public abstract class JavaCodeInsightTestCase extends junit.framework.TestCase {
  protected Project myProject;
  protected Module myModule;
  protected final Set<File> myFilesToDelete = new HashSet<>();

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    setUpProject();
  }

  protected void setUpProject() throws Exception {
  }

  @Override
  protected void tearDown() throws Exception {
    myFilesToDelete.clear();
    super.tearDown();
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModule;
  }
}
