// Stand-in for the IDE platform's CompilerPaths (not the real platform).
package com.intellij.openapi.compiler;

public class CompilerPaths {
}
