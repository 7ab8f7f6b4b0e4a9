// Stand-in for the IDE platform's TranslatingCompiler (not the real platform).
package com.intellij.openapi.compiler;

public interface TranslatingCompiler {
}
