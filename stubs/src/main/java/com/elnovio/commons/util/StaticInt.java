// Stand-in for the application platform's integer cache (not the real platform).
package com.elnovio.commons.util;

public class StaticInt {
  public static Integer get(int i) {
    return Integer.valueOf(i);
  }
}
