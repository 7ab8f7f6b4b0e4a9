// Stand-in for the IDE platform's project view node of a file (not the real platform).
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

public class PsiFileNode extends ProjectViewNode<PsiFile> {
  public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
    super(project, value, viewSettings);
  }

  public Collection<AbstractTreeNode> getChildrenImpl() {
    // Always empty in this stub, unlike the platform node, which lists an archive file's contents
    // as its children.
    return Collections.emptyList();
  }

  @Override
  public Collection<? extends AbstractTreeNode> getChildren() {
    return getChildrenImpl();
  }

  protected void updateImpl(PresentationData data) {
    PsiFile file = getValue();
    if (file != null) data.setPresentableText(file.getName());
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
