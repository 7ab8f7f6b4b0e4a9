// Stand-in for the IDE platform's compilation context (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public interface CompileContext extends UserDataHolder {
  Project getProject();

  ProgressIndicator getProgressIndicator();

  CompileScope getCompileScope();

  boolean isRebuild();

  Module getModuleByFile(VirtualFile file);

  void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum);

  void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum, Navigatable navigatable);

  CompilerMessage[] getMessages(CompilerMessageCategory category);

  int getMessageCount(CompilerMessageCategory category);
}
