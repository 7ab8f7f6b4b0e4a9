// Stand-in for the IDE platform's CompilerBundle (not the real platform).
package com.intellij.openapi.compiler;

public class CompilerBundle {
}
