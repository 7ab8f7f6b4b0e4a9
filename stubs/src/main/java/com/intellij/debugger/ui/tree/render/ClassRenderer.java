// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.sun.jdi.Value;

public class ClassRenderer {
  public String calcLabel(ValueDescriptor descriptor, EvaluationContext evaluationContext, DescriptorLabelListener listener)
    throws EvaluateException {
    Value value = descriptor.getValue();
    return value == null ? "null" : value.toString();
  }

  /**
   * Adds no children, unlike the platform, which lists the object's fields.
   */
  public void buildChildren(Value value, ChildrenBuilder builder, EvaluationContext evaluationContext) {
  }
}
