// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.messages;

import com.intellij.openapi.util.Pair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileGeneratedEvent extends BuildMessage {
  private final List<Pair<String, String>> myPaths = new ArrayList<>();

  public FileGeneratedEvent() {
    super("", Kind.INFO);
  }

  public void add(String root, String relativePath) {
    myPaths.add(Pair.create(root, relativePath));
  }

  public Collection<Pair<String, String>> getPaths() {
    return myPaths;
  }
}
