/*
 * Presents a getter's return value as if it were a field node. The value is captured once at
 * construction and calcValue returns it unchanged, so the getter is never invoked again. getType
 * returns the owning class, which EntityChildrenRenderer uses as context when building an
 * expression.
 */
package com.elnovio.studio.debug.ui;

import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiExpression;
import com.sun.jdi.ClassType;
import com.sun.jdi.Value;

public class GetterToFieldDescriptor extends ValueDescriptorImpl
{
  private ClassType myType;
  private final String myName;
  private final Value myValue;

  public GetterToFieldDescriptor( Project project, ClassType type, String property, Value ret )
  {
    super( project );
    myType = type;
    myName = property;
    myValue = ret;
  }

  public Value calcValue( EvaluationContextImpl evaluationContext ) throws EvaluateException
  {
    return myValue;
  }

  public String getName()
  {
    return myName;
  }

  public String calcValueName()
  {
    return getName();
  }

  /**
   * Evaluation is refused here and canSetValue is false, so the node is read-only.
   */
  @Override
  public PsiExpression getDescriptorEvaluation( DebuggerContext context ) throws EvaluateException
  {
    throw new EvaluateException( "Evaluation not supported for method return value" );
  }

  public boolean canSetValue()
  {
    return false;
  }

  @Override
  public ClassType getType()
  {
    return myType;
  }
}
