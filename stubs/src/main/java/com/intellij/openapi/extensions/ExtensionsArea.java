// Stand-in for the IDE platform's ExtensionsArea (not the real platform).
package com.intellij.openapi.extensions;

public interface ExtensionsArea {
}
