// Stand-in for the IDE platform's tree node of a view (not the real platform).
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractTreeNode<T> {
  protected final Project myProject;
  private T myValue;
  private AbstractTreeNode<?> myParent;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public Collection<? extends AbstractTreeNode> getChildren() {
    return Collections.emptyList();
  }

  protected void update(PresentationData presentation) {
  }

  /** What the node shows, as its update fills it in. */
  public final PresentationData getPresentation() {
    // A fresh presentation is built and filled on every call, unlike the platform node, which
    // keeps its presentation and refreshes it only when the tree updates the node.
    PresentationData presentation = new PresentationData();
    update(presentation);
    return presentation;
  }

  public final T getValue() {
    return myValue;
  }

  public final void setValue(T value) {
    myValue = value;
  }

  public Project getProject() {
    return myProject;
  }

  public AbstractTreeNode<?> getParent() {
    return myParent;
  }

  public void setParent(AbstractTreeNode<?> parent) {
    myParent = parent;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
