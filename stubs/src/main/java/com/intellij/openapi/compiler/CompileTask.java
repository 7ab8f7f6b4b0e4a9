// Stand-in for the IDE platform's CompileTask (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileTask {
}
