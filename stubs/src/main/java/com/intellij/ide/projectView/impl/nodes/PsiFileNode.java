// Stand-in for the IDE platform's PsiFileNode (not the real platform).
package com.intellij.ide.projectView.impl.nodes;

public class PsiFileNode {
}
