// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.reflect;

import java.lang.reflect.Type;

public interface AbstractDomChildrenDescription {
  Type getType();
}
