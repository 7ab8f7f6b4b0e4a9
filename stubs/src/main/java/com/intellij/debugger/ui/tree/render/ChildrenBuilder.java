// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeManager;
import java.util.List;

public interface ChildrenBuilder {
  NodeManager getNodeManager();

  void setChildren(List<? extends DebuggerTreeNode> children);
}
