// Stand-in for the IDE platform's CompilerManager (not the real platform).
package com.intellij.openapi.compiler;

public class CompilerManager {
}
