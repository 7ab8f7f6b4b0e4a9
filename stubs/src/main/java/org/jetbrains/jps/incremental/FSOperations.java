// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import java.io.File;
import java.io.IOException;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.fs.CompilationRound;

public final class FSOperations {
  private FSOperations() {
  }

  public static void markDirty(CompileContext context, CompilationRound round, File file) throws IOException {
    JavaSourceRootDescriptor rd = context.getProjectDescriptor().getBuildRootIndex().findJavaRootDescriptor(context, file);
    if (rd != null) {
      context.getProjectDescriptor().fsState.markDirty(context, round, file, rd);
    }
  }
}
