// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model;

public interface JpsDummyElement extends JpsElement {
}
