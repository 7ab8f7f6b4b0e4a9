// Stand-in for the application platform's collection helpers (not the real platform).
package com.elnovio.commons.util;

import org.apache.commons.collections.Predicate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionUtil {
  public static String join(Collection<?> items, String separator) {
    StringBuilder sb = new StringBuilder();
    for (Object item : items) {
      if (sb.length() > 0) {
        sb.append(separator);
      }
      sb.append(item);
    }
    return sb.toString();
  }

  public static boolean startsWith(List<?> list, List<?> prefix) {
    return list.size() >= prefix.size() && list.subList(0, prefix.size()).equals(prefix);
  }

  @SuppressWarnings("unchecked")
  public static List getFilteredAndSortedItems(Collection items, Predicate filter, Comparator comparator) {
    List result = new ArrayList();
    for (Object item : items) {
      if (filter == null || filter.evaluate(item)) {
        result.add(item);
      }
    }
    if (comparator != null) {
      Collections.sort(result, comparator);
    }
    return result;
  }
}
