// Stand-in for the IDE platform's extensions by language (not the real platform).
package com.intellij.lang;

import com.intellij.openapi.extensions.CustomLoadingExtensionPointBean;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.util.xmlb.annotations.Attribute;
import java.util.ArrayList;
import java.util.List;

/** An extension registered for a language: the language's id and the class that implements it, made once when first asked for. */
public class LanguageExtensionPoint<T> extends CustomLoadingExtensionPointBean<T> {
  @Attribute("language")
  public String language;

  /** The extensions of the point that are registered for the language. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> allForLanguage(String extensionPoint, Language language) {
    List<T> result = new ArrayList<>();
    for (Object bean : Extensions.getRootArea().getExtensionPoint(extensionPoint).getExtensions()) {
      if (bean instanceof LanguageExtensionPoint && language.getID().equals(((LanguageExtensionPoint<T>) bean).language)) result.add(((LanguageExtensionPoint<T>) bean).getInstance());
    }
    return result;
  }
}
