/*
 * Keeps a GXModellerTreeNode visible for a lowercase substring filter when one of the first depth
 * dot-path segments matches. It also keeps the node when a descendant's last name segment matches
 * within the remaining depth. Searches cache results per base type name: _hitCache holds the match
 * depth found below a type, and _missCache holds types known to have no match.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.util.tree.TreeNodeFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GXTreeNodeFilter implements TreeNodeFilter<GXModellerTreeNode> {
  private String _filterString = "";
  private int _depth;
  private Map<String,Integer> _hitCache = new HashMap<String,Integer>();
  private Set<String> _missCache = new HashSet<String>();
  private boolean _incomplete;

  /**
   * A longer filter containing the old one keeps the miss cache, since text missing the old filter
   * also misses the new one. A shorter filter contained in the old one keeps the hit cache.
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

  private int getMatchDepthForNode(GXModellerTreeNode node, int depthRemaining) {
    return getMatchDepthForNode(node, new HashSet<String>(), depthRemaining);
  }
  /**
   * Returns 0 for a name match, otherwise the levels down to the nearest match, or
   * Integer.MAX_VALUE. usedTypeCache stops a base type repeating within one search. _incomplete
   * marks a cut-short search so it is never cached as a miss.
   */
  private int getMatchDepthForNode(GXModellerTreeNode node, Set<String> usedTypeCache, int depthRemaining) {
    String name = node.getFullDotPath();
    int idx = name.lastIndexOf('.');
    if (idx >= 0) {
      name = name.substring(idx + 1);
    }
    if (name.toLowerCase().contains(_filterString)) {
      return 0;
    }

    String type = node.getSpec().getBaseType().getName();
    Integer depth = null;
    if (node.getSubtype() == null) {
      if (usedTypeCache.contains(type)) {
        _incomplete = true;
        return Integer.MAX_VALUE;
      }
      usedTypeCache.add(type);

      if (_missCache.contains(type)) {
        return Integer.MAX_VALUE;
      }
      depth = _hitCache.get(type);
    }

    if (depth == null) {
      depth = Integer.MAX_VALUE;
      if (--depthRemaining > 0) {
        boolean outerIncomplete = _incomplete;
        _incomplete = false;
        for (GXModellerTreeNode child : node.getChildren()) {
          // Taking the min with depth - 1 before adding one keeps MAX_VALUE from overflowing. With
          // no match the value stays MAX_VALUE, and a child at 0 gives 1.
          depth = Math.min(getMatchDepthForNode(child, usedTypeCache, depthRemaining), depth - 1) + 1;
        }
        if (node.getSubtype() == null) {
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
    }
    return depth;
  }
  private boolean matches(GXModellerTreeNode node, int depthRemaining) {
    depthRemaining--;
    for (GXModellerTreeNode child : node.getChildren()) {
      if (getMatchDepthForNode(child, depthRemaining) <= depthRemaining) {
        return true;
      }
    }
    return false;
  }

  /**
   * An empty filter matches everything. Beyond the path's segments, the rest of the depth searches
   * the children: depth 3 with path a.b calls matches(node, 1), so a child's own name must match.
   */
  public boolean matches(GXModellerTreeNode node) {
    if (_filterString.length() == 0) {
      return true;
    }
    String[] parts = node.getFullDotPath().split("\\.");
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
