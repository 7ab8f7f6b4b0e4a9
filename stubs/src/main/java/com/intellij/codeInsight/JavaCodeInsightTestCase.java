// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class JavaCodeInsightTestCase extends junit.framework.TestCase {
  protected ProjectManagerEx myProjectManager;
  protected Project myProject;
  protected Module myModule;
  protected PsiManager myPsiManager;
  protected PsiFile myFile;
  protected final Set<File> myFilesToDelete = new HashSet<>();

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    initApplication();
    setUpProject();
    if (myProject != null) {
      myPsiManager = PsiManager.getInstance(myProject);
    }
  }

  protected boolean runInDispatchThread() {
    return false;
  }

  /**
   * Does nothing in this stub, which creates no application or project; the platform's test case
   * creates both here and in setUpProject.
   */
  protected void initApplication() throws Exception {
  }

  protected void setUpProject() throws Exception {
  }

  protected Project doCreateProject(Path projectFile) throws Exception {
    return null;
  }

  protected void setUpModule() {
  }

  protected void setUpJdk() {
  }

  protected void runStartupActivities() {
  }

  @Override
  protected void tearDown() throws Exception {
    for (File file : myFilesToDelete) {
      deleteRecursively(file);
    }
    myFilesToDelete.clear();
    myFile = null;
    super.tearDown();
  }

  private static void deleteRecursively(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteRecursively(child);
      }
    }
    file.delete();
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModule;
  }

  public PsiFile getFile() {
    return myFile;
  }

  protected ModuleType getModuleType() {
    return new ModuleType("JAVA_MODULE");
  }

  /** The test method's name without its "test" prefix. */
  protected String getTestName(boolean lowercaseFirstLetter) {
    String name = getName();
    if (name != null && name.startsWith("test")) name = name.substring(4);
    if (name == null || name.isEmpty() || !lowercaseFirstLetter) return name;
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  public String getTestDataPath() {
    return "";
  }

  @SafeVarargs
  public static <T> void assertSameElements(Collection<? extends T> collection, T... expected) {
    // Compares as sets only, so duplicates are ignored; the platform's assertSameElements also
    // requires both collections to have equal sizes.
    assertEquals(new LinkedHashSet<Object>(Arrays.asList(expected)), new LinkedHashSet<Object>(collection));
  }
}
