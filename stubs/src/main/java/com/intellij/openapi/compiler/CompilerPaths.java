// Stand-in for the IDE platform's compiler output paths (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;


public class CompilerPaths {
  public static String getModuleOutputPath(Module module, boolean forTestClasses) {
    String base = module.getProject().getBasePath();
    return base == null ? null : base + "/out/" + (forTestClasses ? "test/" : "production/") + module.getName();
  }

}
