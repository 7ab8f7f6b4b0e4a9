// Stand-in for the IDE platform's module dependency entry (not the real platform).
package com.intellij.openapi.roots;

public interface OrderEntry {
  String getPresentableName();
}
