/*
 * Java source root for a JPS module target with no package prefix and no excluded files, whose
 * isGenerated answer depends on the calling method.
 */
package com.elnovio.studio.compiler;

import java.io.File;
import java.util.Collections;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.ModuleBuildTarget;

public class StudioSourceRootDescriptor extends JavaSourceRootDescriptor {
  public StudioSourceRootDescriptor(File root, ModuleBuildTarget target) {
    super(root, target, true, false, "", Collections.emptySet());
  }

  // Reports the root as generated, except when queried from BuildSession.applyFSEvent
  public boolean isGenerated() {
    // Index 2 is the caller of isGenerated: index 0 is getStackTrace and index 1 is isGenerated
    // itself.
    StackTraceElement element = java.lang.Thread.currentThread().getStackTrace()[2];
    if ("org.jetbrains.jps.cmdline.BuildSession".equals(element.getClassName()) &&
        "applyFSEvent".equals(element.getMethodName())) {
      return false;
    }
    return true;
  }
}
