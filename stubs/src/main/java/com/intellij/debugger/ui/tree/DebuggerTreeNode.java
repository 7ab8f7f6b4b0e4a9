// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree;

import com.intellij.openapi.project.Project;

public interface DebuggerTreeNode {
  NodeDescriptor getDescriptor();

  Project getProject();
}
