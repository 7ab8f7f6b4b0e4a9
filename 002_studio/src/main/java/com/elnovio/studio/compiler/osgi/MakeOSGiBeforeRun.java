package com.elnovio.studio.compiler.osgi;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileWithCompileBeforeLaunchOption;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.concurrent.CountDownLatch;

/**
 * The make step that runs before a run configuration starts.
 */
public class MakeOSGiBeforeRun {
  /**
   * The run configuration that the make runs for, kept on the compile scope.
   */
  public static final Key<RunConfiguration> RUN_CONFIGURATION = Key.create("RUN_CONFIGURATION");

  /**
   * Makes the project and waits for the end. The run may start when the make was not aborted and,
   * unless errors are ignored, reported no error.
   */
  public static boolean doMake(Project project, RunConfiguration configuration, ExecutionEnvironment env, boolean ignoreErrors, boolean forceMakeProject) {
    final boolean[] result = {false};
    final CountDownLatch done = new CountDownLatch(1);
    final CompilerManager compilerManager = CompilerManager.getInstance(project);
    CompileScope scope = compilerManager.createProjectCompileScope(project);
    if (!forceMakeProject && configuration instanceof RunProfileWithCompileBeforeLaunchOption) {
      final Module[] modules = ((RunProfileWithCompileBeforeLaunchOption)configuration).getModules();
      if (modules.length > 0) {
        scope = compilerManager.createModulesCompileScope(modules, true, true);
      }
    }
    scope.putUserData(RUN_CONFIGURATION, configuration);
    compilerManager.make(scope, (aborted, errors, warnings, context) -> {
      result[0] = !aborted && (ignoreErrors || errors == 0);
      done.countDown();
    });
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
    return result[0];
  }
}
