// Stand-in for the IDE platform's extension beans that name their class (not the real platform).
package com.intellij.openapi.extensions;

import com.intellij.util.xmlb.annotations.Attribute;

/** An extension bean naming the class that implements it, made once when first asked for. */
public class CustomLoadingExtensionPointBean<T> extends AbstractExtensionPointBean {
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
