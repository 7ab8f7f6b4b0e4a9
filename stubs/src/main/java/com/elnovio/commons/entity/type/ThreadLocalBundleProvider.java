// Stand-in for the application platform's thread bundle (not the real platform).
package com.elnovio.commons.entity.type;

public class ThreadLocalBundleProvider {
  private static final ThreadLocal<Object> BUNDLE = new ThreadLocal<Object>();

  public static void set(Object bundle) {
    BUNDLE.set(bundle);
  }

  public static Object get() {
    return BUNDLE.get();
  }

  public static void clear() {
    BUNDLE.remove();
  }
}
