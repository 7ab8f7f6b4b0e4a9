// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

public class HyphenNameStrategy extends DomNameStrategy {
  public String convertName(String propertyName) {
    return propertyName.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
  }
  public String splitIntoWords(String tagName) { return tagName.replace('-', ' '); }
}
