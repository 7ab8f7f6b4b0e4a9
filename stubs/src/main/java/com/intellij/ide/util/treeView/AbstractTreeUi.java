// Stand-in for the IDE platform's AbstractTreeUi (not the real platform).
package com.intellij.ide.util.treeView;

public class AbstractTreeUi {
}
