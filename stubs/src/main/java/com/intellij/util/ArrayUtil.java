// Stand-in for the IDE platform's array helpers (not the real platform).
package com.intellij.util;

import java.util.*;

public class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static <T> T getFirstElement(T[] array) { return array == null || array.length == 0 ? null : array[0]; }
  public static <T> T getLastElement(T[] array) { return array == null || array.length == 0 ? null : array[array.length - 1]; }
  public static <T> int indexOf(T[] array, T element) { return Arrays.asList(array).indexOf(element); }
  public static <T> boolean contains(T element, T... array) { return Arrays.asList(array).contains(element); }
}
