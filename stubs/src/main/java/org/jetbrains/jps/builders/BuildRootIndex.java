// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

import java.io.File;
import java.util.List;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.CompileContext;

public interface BuildRootIndex {
  <R extends BuildRootDescriptor> List<R> getTargetRoots(BuildTarget<R> target, CompileContext context);

  JavaSourceRootDescriptor findJavaRootDescriptor(CompileContext context, File file);
}
