// Stand-in for the application platform's comparison helpers (not the real platform).
package com.elnovio.util;

public class ComparableUtil {
  @SuppressWarnings("unchecked")
  public static int compare(Comparable a, Comparable b) {
    if (a == null) {
      return b == null ? 0 : -1;
    }
    return b == null ? 1 : a.compareTo(b);
  }
}
