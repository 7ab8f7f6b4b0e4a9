// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;

public class EvaluationContextImpl implements EvaluationContext {
  private final DebugProcess myDebugProcess;

  public EvaluationContextImpl(DebugProcess debugProcess) {
    myDebugProcess = debugProcess;
  }

  @Override
  public DebugProcess getDebugProcess() {
    return myDebugProcess;
  }

  @Override
  public Project getProject() {
    return myDebugProcess == null ? null : myDebugProcess.getProject();
  }
}
