// Stand-in for the IDE platform's project view tree modifier (not the real platform).
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

public interface TreeStructureProvider {
  Collection<AbstractTreeNode> modify(AbstractTreeNode parent, Collection<AbstractTreeNode> children, ViewSettings settings);

  default Object getData(Collection<AbstractTreeNode> selected, String dataName) {
    return null;
  }
}
