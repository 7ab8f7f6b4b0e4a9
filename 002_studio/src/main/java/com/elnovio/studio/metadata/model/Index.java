package com.elnovio.studio.metadata.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Items of a schema type looked up by name or by position. Positions follow the order of first
 * addition until sort is called; adding a name again replaces the item in its place.
 */
public class Index<T> implements Iterable<T> {
  private final List<T> items = new ArrayList<>();
  private final Map<String, T> byName = new HashMap<>();

  public void add(String name, T item) {
    T old = byName.put(name, item);
    if (old == null) {
      items.add(item);
    } else {
      items.set(items.indexOf(old), item);
    }
  }

  /**
   * Null when no item has this name.
   */
  public T get(String name) {
    return byName.get(name);
  }

  public T get(int index) {
    return items.get(index);
  }

  public int size() {
    return items.size();
  }

  public void sort(Comparator<? super T> comparator) {
    items.sort(comparator);
  }

  @Override
  public Iterator<T> iterator() {
    return items.iterator();
  }
}
