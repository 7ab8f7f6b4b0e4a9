// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public class JavaNameStrategy extends DomNameStrategy {
  public String convertName(String propertyName) {
    return propertyName.isEmpty() ? propertyName : Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1);
  }
  public String splitIntoWords(String tagName) { return tagName.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(); }
}
