// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.library.sdk;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.library.JpsTypedLibrary;

public interface JpsSdk<P extends JpsElement> extends JpsElement {
  String getHomePath();

  String getVersionString();

  JpsTypedLibrary<JpsSdk<P>> getParent();
}
