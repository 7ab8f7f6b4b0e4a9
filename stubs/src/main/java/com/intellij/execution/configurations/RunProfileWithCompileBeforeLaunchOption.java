// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;

public interface RunProfileWithCompileBeforeLaunchOption extends RunProfile {
  Module[] getModules();
}
