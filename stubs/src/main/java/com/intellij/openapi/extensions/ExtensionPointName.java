// Stand-in for the IDE platform's ExtensionPointName (not the real platform).
package com.intellij.openapi.extensions;

public class ExtensionPointName<T> {
}
