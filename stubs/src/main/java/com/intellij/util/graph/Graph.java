// Stand-in for the IDE platform's graphs (not the real platform).
package com.intellij.util.graph;

import java.util.*;

public interface Graph<Node> {
  Collection<Node> getNodes();
  Iterator<Node> getIn(Node n);
  Iterator<Node> getOut(Node n);
}
