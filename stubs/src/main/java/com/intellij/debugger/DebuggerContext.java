// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;

public interface DebuggerContext {
  DebugProcess getDebugProcess();

  Project getProject();
}
