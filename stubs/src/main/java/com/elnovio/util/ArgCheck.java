// Stand-in for the application platform's argument checks (not the real platform).
package com.elnovio.util;

public class ArgCheck {
  public static void nonNull(Object value, String name) {
    if (value == null) {
      throw new IllegalArgumentException(name + " cannot be null");
    }
  }

  public static void nonNull(Object value, String name, String message) {
    if (value == null) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void greaterThanOrEqual(int value, int min, String name) {
    if (value < min) {
      throw new IllegalArgumentException(name + " must be at least " + min);
    }
  }

  public static void satisfiesCriteria(boolean criteria, String message) {
    if (!criteria) {
      throw new IllegalArgumentException(message);
    }
  }
}
