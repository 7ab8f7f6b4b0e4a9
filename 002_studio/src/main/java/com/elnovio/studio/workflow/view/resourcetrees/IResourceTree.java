/*
 * Contract for every node of the workflow resource tree: a Swing TreeNode that is also an ILabel,
 * IEditable and Comparable, with a parent link, children, refresh, listeners, files, a filter and
 * an optional view.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.google.common.base.Predicate;
import com.elnovio.studio.view.IEditable;
import com.elnovio.studio.view.ILabel;
import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.view.IResourceTreeListener;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.tree.TreeNode;

public interface IResourceTree extends ILabel, IEditable, Comparable<IResourceTree>, TreeNode {
  /**
   * Sets the parent link; AbstractWorkflowResourceTree also creates its listener list here, so
   * call this before adding listeners.
   */
  void initialize( IResourceTree parent );
  String getContentId();

  String getModule();
  List<? extends IResourceTree> getChildren();

  @Override
  IResourceTree getParent();

  void refresh(boolean bIncludeChildren);
  boolean isFolder();

  boolean canCreateView();
  IView createView(Object args);

  void addResourceTreeListener( IResourceTreeListener l );
  void removeResourceTreeListener( IResourceTreeListener l );

  List<VirtualFile> getFiles();
  Predicate<IResourceTree> getActiveFilter();

  String getToolTipText();
  boolean isDeprecated();
}
