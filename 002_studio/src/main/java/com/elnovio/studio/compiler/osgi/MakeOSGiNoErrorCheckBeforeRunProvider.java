/*
 * Adds a second before-launch build step that differs from the plain OSGi make step in three ways.
 * It calls `MakeOSGiBeforeRun.doMake` with its fourth argument set to true. It registers under its
 * own key, so both steps can sit on one configuration. Its tasks start disabled. As with the plain
 * step, tasks are only created for non-remote configurations that support compile-before-launch.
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
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class MakeOSGiNoErrorCheckBeforeRunProvider extends BeforeRunTaskProvider<MakeOSGiNoErrorCheckBeforeRunProvider.MakeOSGiNoErrorCheckBeforeRunTask> {
  /**
   * A key distinct from `MakeOSGiBeforeRunProvider.ID`, so tasks of the two providers are stored
   * and looked up separately.
   */
  public static final Key<MakeOSGiNoErrorCheckBeforeRunTask> ID = Key.create("MakeIncludingOSGiNoErrorCheck");
  private final Project myProject;

  public MakeOSGiNoErrorCheckBeforeRunProvider(@NotNull Project project) {
    this.myProject = project;
  }

  public Key<MakeOSGiNoErrorCheckBeforeRunTask> getId() {
    return ID;
  }

  public String getName() {
    return StudioBundle.message("before.launch.make.osginoerrorcheck.step");
  }

  @Override
  public String getDescription(MakeOSGiNoErrorCheckBeforeRunTask task) {
    return this.getName();
  }

  public Icon getIcon() {
    return AllIcons.Actions.Compile;
  }

  @Override
  public Icon getTaskIcon(MakeOSGiNoErrorCheckBeforeRunTask task) {
    return AllIcons.Actions.Compile;
  }

  @Override
  public boolean configureTask(RunConfiguration runConfiguration, MakeOSGiNoErrorCheckBeforeRunTask task) {
    // False means there is nothing to configure and the task stays as it was.
    return false;
  }

  @Override
  public boolean canExecuteTask(RunConfiguration configuration, MakeOSGiNoErrorCheckBeforeRunTask task) {
    return true;
  }

  @Override
  public boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment env, MakeOSGiNoErrorCheckBeforeRunTask task) {
    // True in the fourth position is the only difference from the plain provider's call, which
    // passes false there.
    return MakeOSGiBeforeRun.doMake(this.myProject, configuration, env, true, false);
  }

  public boolean isConfigurable() {
    return false;
  }

  @Override
  public MakeOSGiNoErrorCheckBeforeRunTask createTask(RunConfiguration runConfiguration) {
    // Null for remote configurations or ones without a compile-before-launch option, so the step
    // is not offered there.
    return !(runConfiguration instanceof RemoteConfiguration) && (runConfiguration instanceof RunProfileWithCompileBeforeLaunchOption) ? new MakeOSGiNoErrorCheckBeforeRunTask() : null;
  }

  public static class MakeOSGiNoErrorCheckBeforeRunTask extends BeforeRunTask<MakeOSGiNoErrorCheckBeforeRunTask> {
    public MakeOSGiNoErrorCheckBeforeRunTask() {
      super(MakeOSGiNoErrorCheckBeforeRunProvider.ID);
      // Created disabled, so the step does nothing until it is switched on for a configuration.
      this.setEnabled(false);
    }
  }
}
