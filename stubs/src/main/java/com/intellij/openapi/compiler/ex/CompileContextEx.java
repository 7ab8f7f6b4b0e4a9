// Stand-in for the IDE platform's CompileContextEx (not the real platform).
package com.intellij.openapi.compiler.ex;

public interface CompileContextEx {
}
