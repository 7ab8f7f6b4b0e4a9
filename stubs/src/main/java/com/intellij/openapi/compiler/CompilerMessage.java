// Stand-in for the IDE platform's CompilerMessage (not the real platform).
package com.intellij.openapi.compiler;

public interface CompilerMessage {
}
