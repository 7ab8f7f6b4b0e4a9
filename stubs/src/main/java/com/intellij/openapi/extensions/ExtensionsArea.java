// Stand-in for the IDE platform's extension points of an area (not the real platform).
package com.intellij.openapi.extensions;

public interface ExtensionsArea {
  <T> ExtensionPoint<T> getExtensionPoint(String extensionPointName);

  <T> ExtensionPoint<T> getExtensionPoint(ExtensionPointName<T> extensionPointName);

  boolean hasExtensionPoint(String extensionPointName);
}
