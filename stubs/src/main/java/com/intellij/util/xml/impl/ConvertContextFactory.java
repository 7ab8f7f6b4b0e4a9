// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

public class ConvertContextFactory {
  public static ConvertContext createConvertContext(DomElement element) {
    return new ConvertContext() {
      public DomElement getInvocationElement() { return element; }
    };
  }
}
