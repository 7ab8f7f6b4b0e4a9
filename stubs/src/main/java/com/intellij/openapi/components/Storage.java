// Stand-in for the IDE platform's Storage (not the real platform).
package com.intellij.openapi.components;

public @interface Storage {
}
