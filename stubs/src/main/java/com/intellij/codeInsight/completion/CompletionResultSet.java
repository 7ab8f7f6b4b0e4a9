// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class CompletionResultSet {
  private final String myPrefix;

  protected CompletionResultSet(String prefix) {
    myPrefix = prefix;
  }

  public abstract void addElement(LookupElement element);

}
