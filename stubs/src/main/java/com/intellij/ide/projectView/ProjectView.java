// Stand-in for the IDE platform's ProjectView (not the real platform).
package com.intellij.ide.projectView;

public class ProjectView {
}
