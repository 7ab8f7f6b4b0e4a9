// Stand-in for the IDE platform's extensions by class (not the real platform).
package com.intellij.openapi.util;

import com.intellij.openapi.extensions.CustomLoadingExtensionPointBean;
import com.intellij.util.xmlb.annotations.Attribute;

/** An extension registered for a class: the class's name and the class that implements it, made once when first asked for. */
public class ClassExtensionPoint<T> extends CustomLoadingExtensionPointBean<T> {
  @Attribute("forClass")
  public String forClass;
}
