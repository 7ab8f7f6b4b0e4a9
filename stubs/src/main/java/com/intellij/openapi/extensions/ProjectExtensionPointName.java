// Stand-in for the IDE platform's per-project extension point name (not the real platform).
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

public class ProjectExtensionPointName<T> {
  private final String myName;

  public ProjectExtensionPointName(String name) {
    myName = name;
  }

  /** Names the interface too, so that the extensions come back as an array of that type. */
  public ProjectExtensionPointName(String name, Class<T> type) {
    myName = name;
    ((ExtensionsAreaImpl) Extensions.getRootArea()).registerExtensionPoint(name, type);
  }

  public String getName() {
    return myName;
  }

  /** What the launcher registered for this point; extensions are not kept per project here. */
  public T[] getExtensions(Object areaInstance) {
    return Extensions.getRootArea().<T>getExtensionPoint(myName).getExtensions();
  }
}
