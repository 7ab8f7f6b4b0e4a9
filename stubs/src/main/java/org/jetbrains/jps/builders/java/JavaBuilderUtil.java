// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders.java;

import org.jetbrains.jps.incremental.CompileContext;

public final class JavaBuilderUtil {
  private JavaBuilderUtil() {
  }

  public static boolean isForcedRecompilationAllJavaModules(CompileContext context) {
    return context.isProjectRebuild();
  }

  public static void cleanupChunkResources(CompileContext context) {
  }
}
