// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public interface MutableGenericValue<T> extends GenericValue<T> {
  void setStringValue(String value);
  void setValue(T value);
}
