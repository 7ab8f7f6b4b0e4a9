// Stand-in for the IDE platform's ExtensionPoint (not the real platform).
package com.intellij.openapi.extensions;

public interface ExtensionPoint<T> {
}
