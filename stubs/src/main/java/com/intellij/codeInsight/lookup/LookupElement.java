// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  @Override
  public String toString() {
    return getLookupString();
  }
}
