// Stand-in for the IDE platform's FileProcessingCompiler (not the real platform).
package com.intellij.openapi.compiler;

public interface FileProcessingCompiler {
}
