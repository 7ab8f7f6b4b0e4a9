// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import java.util.EventListener;
import org.jetbrains.jps.incremental.messages.FileDeletedEvent;
import org.jetbrains.jps.incremental.messages.FileGeneratedEvent;

public interface BuildListener extends EventListener {
  default void filesGenerated(FileGeneratedEvent event) {
  }

  default void filesDeleted(FileDeletedEvent event) {
  }
}
