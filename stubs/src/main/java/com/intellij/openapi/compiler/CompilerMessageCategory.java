// Stand-in for the IDE platform's CompilerMessageCategory (not the real platform).
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
}
