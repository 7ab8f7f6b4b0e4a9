// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement, MutableGenericValue<T> {
  Converter<T> getConverter();
}
