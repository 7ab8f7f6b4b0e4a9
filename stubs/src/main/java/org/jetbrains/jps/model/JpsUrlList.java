// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model;

import java.util.List;

public interface JpsUrlList extends JpsElement {
  List<String> getUrls();
}
