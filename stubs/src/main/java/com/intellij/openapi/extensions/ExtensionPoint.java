// Stand-in for the IDE platform's extension point (not the real platform).
package com.intellij.openapi.extensions;

public interface ExtensionPoint<T> {
  String getName();

  T[] getExtensions();

  void registerExtension(T extension);

  void unregisterExtension(T extension);

  void unregisterExtension(Class<?> extensionClass);

  boolean hasExtension(T extension);
}
