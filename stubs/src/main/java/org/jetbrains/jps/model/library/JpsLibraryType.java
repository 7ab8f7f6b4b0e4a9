// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.library;

import org.jetbrains.jps.model.JpsElement;

public abstract class JpsLibraryType<P extends JpsElement> {
}
