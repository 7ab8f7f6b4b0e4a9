// Stand-in for the IDE platform's HTML language (not the real platform).
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLLanguage;

public class HTMLLanguage extends XMLLanguage {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();
  private HTMLLanguage() { super(XMLLanguage.INSTANCE, "HTML"); }
}
