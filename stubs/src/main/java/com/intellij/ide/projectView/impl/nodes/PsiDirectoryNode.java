// Stand-in for the IDE platform's project view node of a directory (not the real platform).
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiDirectoryNode extends ProjectViewNode<PsiDirectory> {
  public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
    super(project, value, viewSettings);
  }

  /** The folder's folders and files, as the host's nodes of them. */
  @Override
  public Collection<? extends AbstractTreeNode> getChildren() {
    List<AbstractTreeNode> children = new ArrayList<>();
    // Every subdirectory and then every file becomes a child, unfiltered and unsorted, unlike the
    // platform node, which builds its children through the project view's directory helper so that
    // view settings such as hiding empty middle packages are applied.
    for (PsiDirectory dir : getValue().getSubdirectories()) children.add(new PsiDirectoryNode(myProject, dir, getSettings()));
    for (PsiFile file : getValue().getFiles()) children.add(new PsiFileNode(myProject, file, getSettings()));
    return children;
  }

  protected void updateImpl(PresentationData data) {
    PsiDirectory dir = getValue();
    // Only the folder name is set here, with no icon, whereas the platform node also gives the
    // folder its icon.
    if (dir != null) data.setPresentableText(dir.getName());
  }

  @Override
  protected void update(PresentationData presentation) {
    updateImpl(presentation);
  }

  @Override
  public VirtualFile getVirtualFile() {
    return getValue() == null ? null : getValue().getVirtualFile();
  }
}
