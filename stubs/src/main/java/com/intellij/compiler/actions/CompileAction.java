// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Compiles the module of the context, else the selected files. */
public class CompileAction extends CompileActionBase {
  @Override
  protected void doAction(DataContext dataContext, Project project) {
    Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
    if (module != null) {
      CompilerManager.getInstance(project).compile(module, null);
      return;
    }
    VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
    if (files != null && files.length > 0) CompilerManager.getInstance(project).compile(files, null);
  }
}
