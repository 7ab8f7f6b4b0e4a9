// Stand-in for the IDE platform's compilation context (not the real platform).
package com.intellij.openapi.compiler.ex;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessage;

public interface CompileContextEx extends CompileContext {
  void addMessage(CompilerMessage message);
}
