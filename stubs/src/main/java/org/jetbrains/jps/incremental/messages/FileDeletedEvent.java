// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.messages;

import java.util.ArrayList;
import java.util.Collection;

public class FileDeletedEvent extends BuildMessage {
  private final Collection<String> myFilePaths;

  public FileDeletedEvent(Collection<String> filePaths) {
    super("", Kind.INFO);
    myFilePaths = new ArrayList<>(filePaths);
  }

}
