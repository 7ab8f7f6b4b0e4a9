// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;

/** Makes the project: compiles the files of every module. */
public class CompileDirtyAction extends CompileActionBase {
  @Override
  protected void doAction(DataContext dataContext, Project project) {
    CompilerManager.getInstance(project).make(null);
  }
}
