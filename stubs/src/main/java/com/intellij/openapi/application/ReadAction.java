// Stand-in for the IDE platform's ReadAction (not the real platform).
package com.intellij.openapi.application;

public class ReadAction<T> {
}
