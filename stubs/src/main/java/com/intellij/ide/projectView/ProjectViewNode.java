// Stand-in for the IDE platform's ProjectViewNode (not the real platform).
package com.intellij.ide.projectView;

public abstract class ProjectViewNode {
}
