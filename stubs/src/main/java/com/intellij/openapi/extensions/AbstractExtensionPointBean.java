// Stand-in for the IDE platform's AbstractExtensionPointBean (not the real platform).
package com.intellij.openapi.extensions;

public class AbstractExtensionPointBean {
}
