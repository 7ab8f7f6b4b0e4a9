// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

public class CompileAction extends CompileActionBase {
  @Override
  protected void doAction(DataContext dataContext, Project project) {
  }
}
