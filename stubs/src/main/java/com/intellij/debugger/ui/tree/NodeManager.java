// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree;

import com.intellij.debugger.engine.evaluation.EvaluationContext;

public interface NodeManager {
  DebuggerTreeNode createNode(NodeDescriptor descriptor, EvaluationContext evaluationContext);
}
