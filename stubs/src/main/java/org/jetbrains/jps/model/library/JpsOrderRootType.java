// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.library;

public class JpsOrderRootType {
  public static final JpsOrderRootType COMPILED = new JpsOrderRootType("classes");
  public static final JpsOrderRootType SOURCES = new JpsOrderRootType("sources");

  private final String myName;

  protected JpsOrderRootType(String name) {
    myName = name;
  }

  public String name() {
    return myName;
  }
}
