// Stand-in for the IDE platform's TypingTarget (not the real platform).
package com.intellij.openapi.ui;

public interface TypingTarget {
}
