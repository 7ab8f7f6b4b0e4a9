// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

import java.io.File;
import java.io.IOException;

public interface FileProcessor<R extends BuildRootDescriptor, T extends BuildTarget<R>> {
  boolean apply(T target, File file, R root) throws IOException;
}
