// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.std;

public class StdArrangementTokens {
  public static class Regexp {
    public static final ArrangementSettingsToken NAME = new ArrangementSettingsToken("NAME", "name");
    public static final ArrangementSettingsToken XML_NAMESPACE = new ArrangementSettingsToken("XML_NAMESPACE", "namespace");
  }
  public static class EntryType {
    public static final ArrangementSettingsToken XML_TAG = new ArrangementSettingsToken("XML_TAG", "tag");
    public static final ArrangementSettingsToken XML_ATTRIBUTE = new ArrangementSettingsToken("XML_ATTRIBUTE", "attribute");
  }
  public static class Order {
    public static final ArrangementSettingsToken KEEP = new ArrangementSettingsToken("KEEP", "keep order");
    public static final ArrangementSettingsToken BY_NAME = new ArrangementSettingsToken("BY_NAME", "order by name");
  }
}
