// Stand-in for the IDE platform's CompileScope (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileScope {
}
