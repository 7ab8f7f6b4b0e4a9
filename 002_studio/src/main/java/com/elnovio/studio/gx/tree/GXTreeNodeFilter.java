/*
 * Decides whether a GX tree node passes a case-insensitive text filter. It checks the first
 * segments of the node's dot path and, when the path is shorter than the set depth, searches
 * descendants for a name containing the text. Results are cached per property base type across
 * calls: the hit cache holds the depth of the nearest match and the miss cache holds types with
 * none. Both caches are pruned when the filter text changes.
 */
package com.elnovio.studio.gx.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tree filter for GX tree. Matches if any child property at the specified depth matches the filter text. This per-node calculation involves a
 * recursive search of the node's children.
 */
public class GXTreeNodeFilter implements TreeNodeFilter<com.elnovio.studio.gx.tree.GXTreeNode> {
  private String _filterString = "";
  private int _depth;

  private Map<String, Integer> _hitCache = new HashMap<>();
  private Set<String> _missCache = new HashSet<>();
  private boolean _incomplete;

  /**
   * Hits stay valid when the new text is a substring of the old one. Misses stay valid when the
   * new text extends the old one. For example, going from "add" to "addr" clears the hit cache and
   * keeps the miss cache.
   */
  public void setFilterCriteria(String filterString, int depth) {
    if (!filterString.equals(_filterString)) {
      if (!_filterString.contains(filterString)) {
        _hitCache.clear();
      }
      if (!filterString.contains(_filterString)) {
        _missCache.clear();
      }
    }
    _filterString = filterString.toLowerCase();
    _depth = depth;
  }

  private int getMatchDepthForNode(com.elnovio.studio.gx.tree.GXTreeNode node, int depthRemaining) {
    return getMatchDepthForNode(node, new HashSet<>(), depthRemaining);
  }

  private int getMatchDepthForNode(com.elnovio.studio.gx.tree.GXTreeNode node, Set<String> usedTypeCache, int depthRemaining) {
    String name = node.getFullDotPath(false);
    int idx = name.lastIndexOf('.');
    if (idx >= 0) {
      name = name.substring(idx + 1);
    }
    if (name.toLowerCase().contains(_filterString)) {
      return 0;
    }
    Integer depth = null;

    if (node instanceof GXPropertyTreeNode) {
      String type = ((GXPropertyTreeNode) node).getSpec().getBaseType();

      // Immediate circular references get cut off
      if (usedTypeCache.contains(type)) {
        _incomplete = true;
        return Integer.MAX_VALUE;
      }

      // Already determined type does not match with the current search term at the relevant depth, no need to recurse
      if (_missCache.contains(type)) {
        return Integer.MAX_VALUE;
      }
      depth = _hitCache.get(type);
      if (depth == null) {
        usedTypeCache.add(type);
        depth = Integer.MAX_VALUE;
        if (--depthRemaining > 0) {
          // The flag is saved and reset so that a miss is cached only if this subtree was fully
          // searched, without hitting a cycle or the depth limit. The outer flag is OR'd back
          // afterwards.
          boolean outerIncomplete = _incomplete;
          _incomplete = false;
          for (com.elnovio.studio.gx.tree.GXTreeNode child : node.getChildren()) {
            // This works out to 1 plus the smallest child depth without overflow, since min(MAX,
            // MAX-1)+1 stays MAX. For example, child depths MAX, 2 and 0 give MAX, then 3, then 1.
            depth = Math.min(getMatchDepthForNode(child, usedTypeCache, depthRemaining), depth - 1) + 1;
          }
          if (!(node instanceof GXSubtypeTreeNode)) {
            if (depth == Integer.MAX_VALUE) {
              if (!_incomplete) {
                _missCache.add(type);
              }
            } else {
              _hitCache.put(type, depth);
            }
          }
          _incomplete |= outerIncomplete;
        } else {
          _incomplete = true;
        }
        usedTypeCache.remove(type);
      }
    }
    return depth == null ? Integer.MAX_VALUE : depth;
  }

  private boolean matches(com.elnovio.studio.gx.tree.GXTreeNode node, int depthRemaining) {
    depthRemaining--;
    for (com.elnovio.studio.gx.tree.GXTreeNode child : node.getChildren()) {
      if (getMatchDepthForNode(child, depthRemaining) <= depthRemaining) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean matches(com.elnovio.studio.gx.tree.GXTreeNode node) {
    if (_filterString.length() == 0) {
      return true;
    }

    // Example: with _depth 3 and the path "A.B", neither segment matches, so children are searched
    // with one level left. Only their own names can then match.
    String[] parts = node.getFullDotPath(false).split("\\.");
    for (int i = 0; i < _depth; i++) {
      if (i >= parts.length) {
        return matches(node, _depth - i);
      }
      if (parts[i].toLowerCase().contains(_filterString)) {
        return true;
      }
    }
    return false;
  }
}
