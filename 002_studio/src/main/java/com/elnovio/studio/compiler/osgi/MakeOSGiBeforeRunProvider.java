/*
 * Adds a before-launch step that builds the project, OSGi metadata included, before a run
 * configuration starts. `executeTask` hands the work to `MakeOSGiBeforeRun.doMake` with both
 * boolean flags false. Tasks are only offered to configurations that support compile-before-launch
 * and are not remote, and each new task starts enabled. The static `getRunConfiguration` helpers
 * read back the configuration stored on a compile scope under
 * `MakeOSGiBeforeRun.RUN_CONFIGURATION`.
 */
package com.elnovio.studio.compiler.osgi;

import com.elnovio.studio.StudioBundle;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileWithCompileBeforeLaunchOption;
import com.intellij.execution.remote.RemoteConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakeOSGiBeforeRunProvider extends BeforeRunTaskProvider<MakeOSGiBeforeRunProvider.MakeOSGiBeforeRunTask> {
  /**
   * The same key is passed to every task this provider creates, which is how the platform ties a
   * task back to this provider.
   */
  public static final Key<MakeOSGiBeforeRunTask> ID = Key.create("MakeIncludingOSGi");
  private final Project myProject;

  public MakeOSGiBeforeRunProvider(@NotNull Project project) {
    myProject = project;
  }

  public Key<MakeOSGiBeforeRunTask> getId() {
    return ID;
  }

  public String getName() {
    return StudioBundle.message("before.launch.make.osgi.step");
  }

  @Override
  public String getDescription(MakeOSGiBeforeRunTask task) {
    return getName();
  }

  public Icon getIcon() {
    return AllIcons.Actions.Compile;
  }

  @Override
  public Icon getTaskIcon(MakeOSGiBeforeRunTask task) {
    return AllIcons.Actions.Compile;
  }

  @Override
  public boolean configureTask(RunConfiguration runConfiguration, MakeOSGiBeforeRunTask task) {
    // Returning false means the task has no settings to edit, so the task is left unchanged.
    return false;
  }

  @Override
  public boolean canExecuteTask(RunConfiguration configuration, MakeOSGiBeforeRunTask task) {
    return true;
  }

  @Override
  public boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment env, MakeOSGiBeforeRunTask task) {
    // The fourth argument, false here, is what sets this step apart from the no-error-check
    // provider, which passes true.
    return MakeOSGiBeforeRun.doMake(this.myProject, configuration, env, false, false);
  }

  public boolean isConfigurable() {
    return false;
  }

  @Nullable
  public static RunConfiguration getRunConfiguration(CompileContext context) {
    return getRunConfiguration(context.getCompileScope());
  }

  @Nullable
  public static RunConfiguration getRunConfiguration(CompileScope compileScope) {
    // The result is null when the scope carries no configuration, for example for a build not
    // started through this step.
    return compileScope.getUserData(MakeOSGiBeforeRun.RUN_CONFIGURATION);
  }

  @Override
  public MakeOSGiBeforeRunTask createTask(RunConfiguration runConfiguration) {
    // Remote configurations run nothing locally, so they get no task, and neither does any
    // configuration without a compile-before-launch option; null means "not applicable".
    return !(runConfiguration instanceof RemoteConfiguration) && (runConfiguration instanceof RunProfileWithCompileBeforeLaunchOption) ? new MakeOSGiBeforeRunTask() : null;
  }

  public static class MakeOSGiBeforeRunTask extends BeforeRunTask<MakeOSGiBeforeRunTask> {
    public MakeOSGiBeforeRunTask() {
      super(MakeOSGiBeforeRunProvider.ID);
      // New tasks are on by default, unlike the no-error-check variant.
      this.setEnabled(true);
    }
  }
}
