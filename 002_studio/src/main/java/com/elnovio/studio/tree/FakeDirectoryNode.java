/*
 * Directory node whose icon and label are fixed by its caller instead of taken from the directory;
 * everything else is inherited from PsiDirectoryNode.
 */
package com.elnovio.studio.tree;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import javax.swing.Icon;

public class FakeDirectoryNode extends PsiDirectoryNode {

  private Icon icon;
  private String name;

  public FakeDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings, Icon icon, String name) {
    super(project, value, viewSettings);
    this.icon = icon;
    this.name = name;
  }

  protected void setupIcon(PresentationData data, PsiDirectory psiDirectory) {
    data.setOpenIcon(icon);
    data.setClosedIcon(icon);
  }

  @Override
  protected void updateImpl(PresentationData data) {
    super.updateImpl(data);
    // The label is set after super.updateImpl so that it replaces the directory name the parent
    // has just written.
    data.setPresentableText(name);
  }

  /**
   * Returns the same weight whatever sortByType is.
   */
  public int getTypeSortWeight(boolean sortByType) {
    return 1;
  }
}
