// Stand-in for the IDE platform's translating compiler (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;

public interface TranslatingCompiler {
  interface OutputItem {
    String getOutputPath();

    VirtualFile getSourceFile();
  }
}
