// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  public void addAll(String... parameters) {
    for (String parameter : parameters) {
      add(parameter);
    }
  }

  /** Adds the parameters of the string, which separates them by white space. */
  public void addParametersString(String parameters) {
    for (String parameter : parameters.trim().split("\\s+")) {
      if (!parameter.isEmpty()) {
        add(parameter);
      }
    }
  }

  public void addProperty(String name, String value) {
    add("-D" + name + "=" + value);
  }

  public boolean hasProperty(String name) {
    for (String parameter : myParameters) {
      if (parameter.startsWith("-D" + name + "=")) {
        return true;
      }
    }
    return false;
  }

  public List<String> getList() {
    return myParameters;
  }

}
