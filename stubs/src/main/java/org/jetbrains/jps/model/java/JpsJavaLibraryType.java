// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.library.JpsLibraryType;

public final class JpsJavaLibraryType extends JpsLibraryType<JpsDummyElement> {
  public static final JpsJavaLibraryType INSTANCE = new JpsJavaLibraryType();
}
