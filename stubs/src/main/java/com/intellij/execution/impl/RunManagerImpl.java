// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.impl;

import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RunManagerImpl extends RunManager {
  private static final Map<Project, RunManagerImpl> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<>();
  private final Map<RunConfiguration, List<BeforeRunTask<?>>> myBeforeRunTasks = new HashMap<>();

  public RunManagerImpl(Project project) {
    myProject = project;
  }

  public static synchronized RunManagerImpl getInstanceImpl(Project project) {
    return ourInstances.computeIfAbsent(project, RunManagerImpl::new);
  }

  @Override
  public List<RunConfiguration> getAllConfigurationsList() {
    List<RunConfiguration> result = new ArrayList<>();
    for (RunnerAndConfigurationSettings settings : mySettings) {
      result.add(settings.getConfiguration());
    }
    return result;
  }

  @Override
  public RunConfiguration[] getAllConfigurations() {
    return getAllConfigurationsList().toArray(new RunConfiguration[0]);
  }

  @Override
  public RunnerAndConfigurationSettings createRunConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    configuration.setName(name);
    return new RunnerAndConfigurationSettings() {
      private String myName = name;

      @Override
      public RunConfiguration getConfiguration() {
        return configuration;
      }

      @Override
      public String getName() {
        return myName;
      }

      @Override
      public void setName(String value) {
        myName = value;
      }
    };
  }

  @Override
  public void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared) {
    // This stub ignores isShared and lists the same settings twice when they are added twice; the
    // platform keeps shared configurations in shared project files and replaces settings with the
    // same id.
    mySettings.add(settings);
  }

  @Override
  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    // This gives the first settings added because nothing here tracks a selection; the platform
    // gives the one the user selected.
    return mySettings.isEmpty() ? null : mySettings.get(0);
  }

  public List<BeforeRunTask<?>> getBeforeRunTasks(RunConfiguration configuration) {
    return new ArrayList<>(myBeforeRunTasks.getOrDefault(configuration, new ArrayList<>()));
  }

  @SuppressWarnings("unchecked")
  public void setBeforeRunTasks(RunConfiguration configuration, List<? extends BeforeRunTask> tasks, boolean addEnabledTemplateTasksIfAbsent) {
    myBeforeRunTasks.put(configuration, new ArrayList<>((List<BeforeRunTask<?>>)(List<?>)tasks));
  }
}
