// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART, CLASS_NAME
}
