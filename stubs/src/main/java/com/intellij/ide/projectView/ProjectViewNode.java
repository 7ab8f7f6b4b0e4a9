// Stand-in for the IDE platform's project view node (not the real platform).
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> {
  private final ViewSettings mySettings;

  protected ProjectViewNode(Project project, T value, ViewSettings viewSettings) {
    super(project, value);
    mySettings = viewSettings;
  }

  public final ViewSettings getSettings() {
    return mySettings;
  }

  /**
   * Always false here; the platform leaves this abstract for each node type.
   */
  public boolean contains(VirtualFile file) {
    return false;
  }

  public VirtualFile getVirtualFile() {
    return null;
  }
}
