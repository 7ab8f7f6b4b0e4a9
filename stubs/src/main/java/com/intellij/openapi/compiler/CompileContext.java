// Stand-in for the IDE platform's CompileContext (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileContext {
}
