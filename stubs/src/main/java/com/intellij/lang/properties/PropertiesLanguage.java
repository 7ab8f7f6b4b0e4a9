// Stand-in for the IDE platform's properties language (not the real platform).
package com.intellij.lang.properties;

import com.intellij.lang.Language;

public class PropertiesLanguage extends Language {
  public static final PropertiesLanguage INSTANCE = new PropertiesLanguage();
  private PropertiesLanguage() { super("Properties"); }
}
