/*
 * Base for Gosu inspection tests that run on a light project whose SDK comes from GosuTestUtil and
 * whose module gets extra jar libraries from classpath resources. The project descriptor's
 * configureModule calls addExtraLibraries, which resolves each resource, groups jars by parent
 * directory and registers one library per directory. doTest runs the subclass's inspection.
 */
package com.elnovio.studio.inspection.testframework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.testFramework.LightProjectDescriptor;
import com.intellij.testFramework.PsiTestUtil;
import com.intellij.testFramework.fixtures.DefaultLightProjectDescriptor;

import gw.gosu.ij.codeInspection.BaseGosuInspection;
import gw.gosu.ij.testframework.GosuInspectionTestCase;
import gw.gosu.ij.testframework.GosuTestUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class BaseInspectionTestCase extends GosuInspectionTestCase {
  public BaseInspectionTestCase(String relativeDataPath) {
    super(relativeDataPath);
  }

  /**
   * @return an inspection that will be used during a test
   */
  @NotNull
  protected abstract BaseGosuInspection getInspection();

  /**
   * Returns an array of jar resource paths to be added as libraries to the test module.
   *
   * @return an array of resource paths ("/data/threading/base.jar") to add to the test module
   */
  protected String[] getExtraLibraries() {
    return new String[0];
  }

  /**
   * Each test instance has its own descriptor, and the module is configured through it; the
   * default module setup runs first, then the extra jars are attached.
   */
  private final DefaultLightProjectDescriptor myProjectDescriptor = new DefaultLightProjectDescriptor() {
    @Override
    public void configureModule(@NotNull Module module, @NotNull ModifiableRootModel model, @NotNull ContentEntry contentEntry) {
      super.configureModule(module, model, contentEntry);
      addExtraLibraries(model);
    }

    @Override
    public Sdk getSdk() {
      return GosuTestUtil.getSystemJdk();
    }
  };

  @NotNull
  @Override
  protected LightProjectDescriptor getProjectDescriptor() {
    return myProjectDescriptor;
  }

  /**
   * A missing resource makes getResource return null, so toURI throws the caught
   * NullPointerException; the finally block then also reports the jar as not found and skips it,
   * so each bad path prints two messages and is left out.
   */
  protected void addExtraLibraries(@NotNull ModifiableRootModel model) {
    Map<String, List<String>> libraries = new HashMap<>();
    for (String location : getExtraLibraries()) {
      File jar = null;
      URL lib = getClass().getResource(location);
      try {
        jar = Paths.get(lib.toURI()).toFile();
      } catch (URISyntaxException uriException) {
        System.err.println("Incorrect URI: " + location);
      } catch (NullPointerException npe) {
        System.err.println("Could not find resource " + location);
      } finally {
        if (jar != null && jar.exists()) {
          String absolutePath = jar.getAbsolutePath();
          int lastSep = absolutePath.lastIndexOf(File.separator);
          // Jars are grouped by directory; for example, /libs/a.jar and /libs/b.jar both go under
          // the key /libs with the list [a.jar, b.jar].
          List<String> jarList = libraries.computeIfAbsent(absolutePath.substring(0, lastSep), dir -> new ArrayList<>());
          jarList.add(absolutePath.substring(lastSep + 1));
        } else {
          System.err.println("Jar file not found: " + location);
        }
      }
    }
    int libraryNumber = 1;
    // Libraries are numbered testLib1, testLib2 and so on in HashMap iteration order, so which
    // directory gets which number is not fixed.
    for (String libraryDir : libraries.keySet()) {
      String libraryName = "testLib" + libraryNumber++;
      // Each list holds at least one name, so the result has exactly the list's size.
      String[] jars = libraries.get(libraryDir).toArray(new String[1]);
      System.out.println("Adding library '" + libraryName + "' with root path " + libraryDir);
      System.out.println("Library contents:");
      for (String jarName : jars) {
        System.out.println("    " + jarName);
      }
      // The jar names are relative to libraryDir, which serves as the library's root path.
      PsiTestUtil.addLibrary(model, libraryName, libraryDir, jars);
    }
  }

  protected void doTest() throws Exception {
    this.doTest(getInspection());
  }
}
