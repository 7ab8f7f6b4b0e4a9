// Stand-in for the IDE platform's WriteAction (not the real platform).
package com.intellij.openapi.application;

public class WriteAction<T> {
}
