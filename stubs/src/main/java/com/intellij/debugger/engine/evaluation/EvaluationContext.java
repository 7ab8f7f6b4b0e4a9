// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;

public interface EvaluationContext {
  DebugProcess getDebugProcess();

  Project getProject();
}
