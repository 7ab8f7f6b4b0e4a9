// Stand-in for the IDE platform's null-safe comparisons (not the real platform).
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
  public static boolean equal(Object a, Object b) {
    return Objects.equals(a, b);
  }

  public static boolean equal(String a, String b, boolean caseSensitive) {
    return caseSensitive ? Objects.equals(a, b) : a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static <T extends Comparable<T>> int compare(T a, T b) {
    return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
  }

}
