package com.elnovio.studio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a tag sits in its file: the child index at each level from the root tag down. It stays
 * valid when the tag object is replaced by a reparse of the same text.
 */
public class XmlLocation {
  private final List<Integer> _path;

  public XmlLocation(List<Integer> path) {
    _path = new ArrayList<Integer>(path);
  }

  public List<Integer> getPath() {
    return _path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof XmlLocation && _path.equals(((XmlLocation)o)._path);
  }

  @Override
  public int hashCode() {
    return _path.hashCode();
  }

  @Override
  public String toString() {
    return _path.toString();
  }
}
