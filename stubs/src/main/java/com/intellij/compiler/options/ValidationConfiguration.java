// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.options;

import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.compiler.options.ExcludesConfiguration;
import com.intellij.openapi.project.Project;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ValidationConfiguration {
  private static final Map<Project, ValidationConfiguration> ourInstances = new WeakHashMap<>();
  private boolean myValidateOnBuild;
  private final Map<String, Boolean> myValidators = new HashMap<>();

  public static synchronized ValidationConfiguration getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ValidationConfiguration());
  }

  public static boolean shouldValidate(Validator validator, Project project) {
    ValidationConfiguration configuration = getInstance(project);
    return configuration.myValidateOnBuild && configuration.isSelected(validator);
  }

  public static ExcludesConfiguration getExcludedEntriesConfiguration(Project project) {
    // Excludes no file, whatever the project, where the platform returns the project's configured
    // excluded entries.
    return file -> false;
  }

  public void setValidateOnBuild(boolean value) {
    myValidateOnBuild = value;
  }

  public boolean isSelected(Validator validator) {
    return myValidators.getOrDefault(validator.getClass().getName(), Boolean.TRUE);
  }

  public void setSelected(Validator validator, boolean selected) {
    myValidators.put(validator.getClass().getName(), selected);
  }
}
