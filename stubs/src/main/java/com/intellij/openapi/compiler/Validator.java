// Stand-in for the IDE platform's validating compiler (not the real platform).
package com.intellij.openapi.compiler;

public interface Validator extends FileProcessingCompiler {
}
