// Stand-in for the IDE platform's file-by-file compiler (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.DataInput;
import java.io.IOException;

public interface FileProcessingCompiler {
  ProcessingItem[] getProcessingItems(CompileContext context);

  ProcessingItem[] process(CompileContext context, ProcessingItem[] items);

  ValidityState createValidityState(DataInput in) throws IOException;

  boolean validateConfiguration(CompileScope scope);

  interface ProcessingItem {
    ProcessingItem[] EMPTY_ARRAY = new ProcessingItem[0];

    VirtualFile getFile();

    ValidityState getValidityState();
  }
}
