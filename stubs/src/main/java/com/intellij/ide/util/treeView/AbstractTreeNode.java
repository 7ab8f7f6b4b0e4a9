// Stand-in for the IDE platform's AbstractTreeNode (not the real platform).
package com.intellij.ide.util.treeView;

public abstract class AbstractTreeNode {
}
