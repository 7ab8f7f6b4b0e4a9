// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public interface GenericValue<T> {
  String getStringValue();
  T getValue();
}
