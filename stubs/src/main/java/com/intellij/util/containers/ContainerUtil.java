// Stand-in for the IDE platform's collection helpers (not the real platform).
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Processor;
import java.util.*;

public class ContainerUtil {
  public static <T> List<T> emptyList() { return Collections.emptyList(); }
  public static <T> boolean process(Iterable<? extends T> iterable, Processor<? super T> processor) {
    for (T t : iterable) if (!processor.process(t)) return false;
    return true;
  }
  public static <T> boolean process(T[] array, Processor<? super T> processor) { return process(Arrays.asList(array), processor); }
  public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }
  public static <T> List<T> newArrayList() { return new ArrayList<>(); }
  public static <K, V> Map<K, V> newHashMap() { return new java.util.HashMap<>(); }
  public static <T> Set<T> newHashSet() { return new HashSet<>(); }
}
