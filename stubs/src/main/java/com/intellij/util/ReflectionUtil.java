// Stand-in for the IDE platform's reflection helpers (not the real platform).
package com.intellij.util;

import java.lang.reflect.Constructor;

public class ReflectionUtil {
  public static <T> Constructor<T> getDefaultConstructor(Class<T> aClass) {
    try {
      Constructor<T> c = aClass.getDeclaredConstructor();
      c.setAccessible(true);
      return c;
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    }
  }
  public static <T> T createInstance(Constructor<T> constructor, Object... args) {
    try {
      constructor.setAccessible(true);
      return constructor.newInstance(args);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
  public static <T> T newInstance(Class<T> aClass) { return createInstance(getDefaultConstructor(aClass)); }
}
