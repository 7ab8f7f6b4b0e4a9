// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.library;

import java.util.List;
import org.jetbrains.jps.model.JpsElement;

public interface JpsLibraryCollection {
  List<JpsLibrary> getLibraries();

  <P extends JpsElement> Iterable<JpsTypedLibrary<P>> getLibraries(JpsLibraryType<P> type);
}
