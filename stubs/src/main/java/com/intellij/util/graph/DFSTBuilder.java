// Stand-in for the IDE platform's graphs (not the real platform).
package com.intellij.util.graph;

import java.util.*;

/** Orders the nodes of a graph so that each node comes after the nodes it points to. */
public class DFSTBuilder<Node> {
  private final List<Node> order = new ArrayList<>();
  public DFSTBuilder(Graph<Node> graph) {
    Set<Node> seen = new HashSet<>();
    for (Node n : graph.getNodes()) visit(graph, n, seen);
  }
  private void visit(Graph<Node> graph, Node n, Set<Node> seen) {
    if (!seen.add(n)) return;
    for (Iterator<Node> it = graph.getIn(n); it.hasNext(); ) visit(graph, it.next(), seen);
    order.add(n);
  }
  public Comparator<Node> comparator() { return Comparator.comparingInt(order::indexOf); }
}
