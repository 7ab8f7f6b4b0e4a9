// Stand-in for the IDE platform's standard languages (not the real platform).
package com.intellij.lang;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.xml.XMLLanguage;

public class StdLanguages {
  public static final Language XML = XMLLanguage.INSTANCE;
  public static final Language HTML = HTMLLanguage.INSTANCE;
  public static final Language JAVA = JavaLanguage.INSTANCE;
}
