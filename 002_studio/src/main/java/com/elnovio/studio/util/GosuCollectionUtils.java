package com.elnovio.studio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Set-style operations over collections. Results keep the order of the first argument.
 */
public class GosuCollectionUtils {
  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /**
   * The elements of first that are not in second.
   */
  public static <T> Collection<T> subtract(Collection<? extends T> first, Collection<?> second) {
    List<T> result = new ArrayList<>(first);
    result.removeAll(second);
    return result;
  }

  /**
   * The elements of first that are also in second.
   */
  public static <T> Collection<T> intersection(Collection<? extends T> first, Collection<?> second) {
    List<T> result = new ArrayList<>(first);
    result.retainAll(second);
    return result;
  }

  /**
   * The elements of both, each once.
   */
  public static <T> Collection<T> union(Collection<? extends T> first, Collection<? extends T> second) {
    Collection<T> result = new LinkedHashSet<>(first);
    result.addAll(second);
    return result;
  }
}
