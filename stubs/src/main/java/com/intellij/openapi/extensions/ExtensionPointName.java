// Stand-in for the IDE platform's extension point name (not the real platform).
package com.intellij.openapi.extensions;

import java.util.Arrays;
import java.util.List;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  /**
   * Also declares the point's type on the root area; the platform declares points in plugin
   * descriptors instead.
   */
  public ExtensionPointName(String name, Class<T> type) {
    myName = name;
    ((com.intellij.openapi.extensions.impl.ExtensionsAreaImpl) Extensions.getRootArea()).registerExtensionPoint(name, type);
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  /** What the launcher registered for this point. */
  public T[] getExtensions() {
    return Extensions.getRootArea().getExtensionPoint(this).getExtensions();
  }

  public List<T> getExtensionList() {
    return Arrays.asList(getExtensions());
  }

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T t : getExtensions()) if (instanceOf.isInstance(t)) return instanceOf.cast(t);
    return null;
  }

  @Override
  public String toString() {
    return myName;
  }
}
