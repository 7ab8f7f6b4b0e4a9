// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.library.sdk.JpsSdkType;

public final class JpsJavaSdkType extends JpsSdkType<JpsDummyElement> {
  public static final JpsJavaSdkType INSTANCE = new JpsJavaSdkType();
}
