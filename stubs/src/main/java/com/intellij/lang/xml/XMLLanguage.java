// Stand-in for the IDE platform's XML language (not the real platform).
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage();
  protected XMLLanguage() { super("XML"); }
  protected XMLLanguage(Language base, String name, String... mime) { super(base, name, mime); }
}
