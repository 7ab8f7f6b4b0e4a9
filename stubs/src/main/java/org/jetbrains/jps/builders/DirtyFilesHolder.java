// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

import java.io.IOException;
import java.util.Collection;

public interface DirtyFilesHolder<R extends BuildRootDescriptor, T extends BuildTarget<R>> {
  void processDirtyFiles(FileProcessor<R, T> processor) throws IOException;

  Collection<String> getRemovedFiles(T target);
}
