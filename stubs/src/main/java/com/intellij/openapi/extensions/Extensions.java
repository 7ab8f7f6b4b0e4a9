// Stand-in for the IDE platform's extension registry (not the real platform).
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

public class Extensions {
  private static final ExtensionsAreaImpl ourRootArea = new ExtensionsAreaImpl();

  public static ExtensionsArea getRootArea() {
    return ourRootArea;
  }

  /**
   * Any argument gives the root area; the platform gives projects their own areas.
   */
  public static ExtensionsArea getArea(Object areaInstance) {
    return ourRootArea;
  }

  public static <T> T[] getExtensions(ExtensionPointName<T> name) {
    return ourRootArea.getExtensionPoint(name).getExtensions();
  }

  public static <T> T[] getExtensions(String name) {
    return ourRootArea.<T>getExtensionPoint(name).getExtensions();
  }
}
