// Stand-in for the IDE platform's extension points of an area (not the real platform).
package com.intellij.openapi.extensions.impl;

import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.ExtensionsArea;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionsAreaImpl implements ExtensionsArea {
  private final Map<String, ExtensionPointImpl<?>> myPoints = new HashMap<>();

  @SuppressWarnings("unchecked")
  public synchronized <T> ExtensionPoint<T> getExtensionPoint(String name) {
    // An unknown name creates an empty point here, where the platform throws; hasExtensionPoint
    // then reports it.
    return (ExtensionPoint<T>) myPoints.computeIfAbsent(name, ExtensionPointImpl::new);
  }

  public <T> ExtensionPoint<T> getExtensionPoint(ExtensionPointName<T> name) {
    return getExtensionPoint(name.getName());
  }

  /** Declares the interface of a point, so that its extensions come back as an array of that type. */
  public synchronized void registerExtensionPoint(String name, Class<?> type) {
    ((ExtensionPointImpl<?>) getExtensionPoint(name)).myType = type;
  }

  public synchronized boolean hasExtensionPoint(String name) {
    return myPoints.containsKey(name);
  }

  private static class ExtensionPointImpl<T> implements ExtensionPoint<T> {
    private final String myName;
    private final List<T> myExtensions = new ArrayList<>();
    private Class<?> myType;

    ExtensionPointImpl(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }

    @SuppressWarnings("unchecked")
    public synchronized T[] getExtensions() {
      Class<?> type = myType;
      if (type == null) {
        // An undeclared point gets its first extension's class, widened by superclass until all
        // fit, or Object if empty; interfaces are never tried.
        type = myExtensions.isEmpty() ? Object.class : myExtensions.get(0).getClass();
        while (!type.equals(Object.class) && !allInstancesOf(type)) type = type.getSuperclass();
      }
      return myExtensions.toArray((T[]) Array.newInstance(type, 0));
    }

    private boolean allInstancesOf(Class<?> type) {
      for (T e : myExtensions) if (!type.isInstance(e)) return false;
      return true;
    }

    public synchronized void registerExtension(T extension) {
      myExtensions.add(extension);
    }

    public synchronized void unregisterExtension(T extension) {
      myExtensions.remove(extension);
    }

    public synchronized void unregisterExtension(Class<?> extensionClass) {
      myExtensions.removeIf(e -> e.getClass() == extensionClass);
    }

    public synchronized boolean hasExtension(T extension) {
      return myExtensions.contains(extension);
    }
  }
}
