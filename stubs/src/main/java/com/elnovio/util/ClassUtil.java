// Stand-in for the application platform's class name helpers (not the real platform).
package com.elnovio.util;

public class ClassUtil {
  public static String getNameNoPackage(String name) {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  public static String getNameNoPackage(Class<?> c) {
    return getNameNoPackage(c.getName());
  }

  public static String getClassNameNoPackage(Class<?> c) {
    return getNameNoPackage(c.getName());
  }

  public static String getPackage(String name) {
    int i = name.lastIndexOf('.');
    return i < 0 ? "" : name.substring(0, i);
  }
}
