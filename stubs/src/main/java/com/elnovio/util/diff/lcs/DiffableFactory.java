// Stand-in for the application platform's diff element factory (not the real platform).
package com.elnovio.util.diff.lcs;

public class DiffableFactory {
  public static <T> ValueDiffable<T> valueDiffable(String key, T value) {
    return new ValueDiffable<T>(key, value);
  }
}
