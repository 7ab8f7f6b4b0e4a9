// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiExpression;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public abstract class ValueDescriptorImpl implements ValueDescriptor {
  protected final Project myProject;
  private Value myValue;

  protected ValueDescriptorImpl(Project project) {
    myProject = project;
  }

  protected ValueDescriptorImpl(Project project, Value value) {
    myProject = project;
    myValue = value;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public Value getValue() {
    return myValue;
  }

  @Override
  public Type getType() {
    return myValue == null ? null : myValue.type();
  }

  @Override
  public String getLabel() {
    // Name and value text are joined directly; the platform builds the label through renderers
    // instead.
    return getName() + " = " + myValue;
  }

  public abstract Value calcValue(EvaluationContextImpl evaluationContext) throws EvaluateException;

  public abstract PsiExpression getDescriptorEvaluation(DebuggerContext context) throws EvaluateException;

  public boolean canSetValue() {
    return true;
  }
}
