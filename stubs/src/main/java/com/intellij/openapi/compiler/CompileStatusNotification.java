// Stand-in for the IDE platform's CompileStatusNotification (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileStatusNotification {
}
