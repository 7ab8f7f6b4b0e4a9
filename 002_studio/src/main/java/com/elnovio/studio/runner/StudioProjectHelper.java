/*
 * Answers the runner's project questions from the project's StudioApplication instance: scratchpad
 * code runs in the app test module, and programs may run from bytecode only when the build is not
 * a customer build.
 */
package com.elnovio.studio.runner;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.runner.GosuProjectHelper;

public class StudioProjectHelper implements GosuProjectHelper {
  @Override
  public Module getScratchpadModule(Project project) {
    return StudioApplication.getInstance(project).getAppTestModule();
  }

  @Override
  public boolean canExecuteProgramFromBytecode(String fullClassName, GlobalSearchScope searchScope) {
    return !StudioApplication.getInstance(searchScope.getProject()).isCustomerBuild();
  }
}
