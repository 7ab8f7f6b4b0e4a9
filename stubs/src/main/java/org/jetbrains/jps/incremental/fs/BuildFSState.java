// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.fs;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.jps.builders.BuildRootDescriptor;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.incremental.CompileContext;

public class BuildFSState {
  private final Set<File> myDirty = new HashSet<>();
  private final Set<String> myDeleted = new HashSet<>();

  public synchronized void registerDeleted(CompileContext context, BuildTarget<?> target, File file) throws IOException {
    myDirty.remove(file);
    myDeleted.add(file.getPath());
  }

  /**
   * Ignores the round and the root and only records the file; the platform queues the file for
   * compilation in that round.
   */
  public synchronized boolean markDirty(CompileContext context, CompilationRound round, File file, BuildRootDescriptor rd) throws IOException {
    return myDirty.add(file);
  }

}
