// Stand-in for the IDE platform's extensions by class (not the real platform).
package com.intellij.openapi.util;

import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.util.xmlb.annotations.Attribute;

/** An extension registered for a class: the class's name and the class that implements it, made once when first asked for. */
public class ClassExtensionPoint<T> extends AbstractExtensionPointBean {
  @Attribute("forClass")
  public String forClass;

  @Attribute("implementationClass")
  public String implementationClass;

  private T myInstance;

  public synchronized T getInstance() {
    if (myInstance == null) {
      try {
        myInstance = instantiate(implementationClass);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return myInstance;
  }
}
