// Stand-in for the IDE platform's Java language (not the real platform).
package com.intellij.lang.java;

import com.intellij.lang.Language;

public class JavaLanguage extends Language {
  public static final JavaLanguage INSTANCE = new JavaLanguage();
  private JavaLanguage() { super("JAVA"); }
}
