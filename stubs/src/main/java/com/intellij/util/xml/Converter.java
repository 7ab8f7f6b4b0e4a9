// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public abstract class Converter<T> {
  public abstract T fromString(String s, ConvertContext context);
  public abstract String toString(T t, ConvertContext context);
}
