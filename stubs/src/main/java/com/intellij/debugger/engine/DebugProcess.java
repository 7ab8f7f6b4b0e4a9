// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;
import java.util.List;

public interface DebugProcess {
  Project getProject();

  GlobalSearchScope getSearchScope();

  Value invokeMethod(EvaluationContext evaluationContext, ObjectReference objRef, Method method, List<? extends Value> args)
    throws EvaluateException;

  Value invokeInstanceMethod(EvaluationContext evaluationContext, ObjectReference objRef, Method method, List<? extends Value> args,
                             int invocationOptions) throws EvaluateException;
}
