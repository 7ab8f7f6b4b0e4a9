// Stand-in for the IDE platform's project view tree modifier for classes (not the real platform).
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.SelectableTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public class ClassesTreeStructureProvider implements SelectableTreeStructureProvider, DumbAware {
  private final Project myProject;

  public ClassesTreeStructureProvider(Project project) {
    myProject = project;
  }

  /**
   * Passes children through unchanged, unlike the platform, which shows Java files as their
   * classes.
   */
  public Collection<AbstractTreeNode> modify(AbstractTreeNode parent, Collection<AbstractTreeNode> children, ViewSettings settings) {
    return children;
  }

  public PsiElement getTopLevelElement(PsiElement element) {
    return null;
  }
}
