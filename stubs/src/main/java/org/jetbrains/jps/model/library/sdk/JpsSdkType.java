// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.library.sdk;

import org.jetbrains.jps.model.JpsElement;

public abstract class JpsSdkType<P extends JpsElement> {
}
