// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public abstract class DomNameStrategy {
  public static final DomNameStrategy HYPHEN_STRATEGY = new HyphenNameStrategy();
  public static final DomNameStrategy JAVA_STRATEGY = new JavaNameStrategy();
  public abstract String convertName(String propertyName);
  public abstract String splitIntoWords(String tagName);
}
