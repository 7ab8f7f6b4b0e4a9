// Stand-in for the IDE platform's PsiDirectoryNode (not the real platform).
package com.intellij.ide.projectView.impl.nodes;

public class PsiDirectoryNode {
}
