// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;

/**
 * Every method here is empty, while the platform's versions add the given roots or library.
 */
public final class PsiTestUtil {
  private PsiTestUtil() {
  }

  public static void addContentRoot(Module module, VirtualFile vDir) {
  }

  public static void addSourceRoot(Module module, VirtualFile vDir) {
  }

  public static void addLibrary(ModifiableRootModel model, String libName, String libDir, String... classesRoots) {
  }

  public static void addLibrary(ModifiableRootModel model, String libName, String libDir, List<String> classesRoots) {
  }
}
