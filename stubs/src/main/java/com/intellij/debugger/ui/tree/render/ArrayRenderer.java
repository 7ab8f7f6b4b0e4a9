// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.sun.jdi.Value;

public class ArrayRenderer {
  public void buildChildren(Value value, ChildrenBuilder builder, EvaluationContext evaluationContext) {
  }
}
