// Stand-in for the IDE platform's VFileProperty (not the real platform).
package com.intellij.openapi.vfs;

public enum VFileProperty {
}
