/*
 * Node of a filterable help tree that is either a folder, with a name and a dotted path prefix, or
 * a wrapper around a help source node whose display name it shows; filtering is a case-insensitive
 * substring match on that name.
 */
package com.elnovio.studio.help;

import com.elnovio.studio.util.tree.FilterableTreeNode;

import java.util.ArrayList;

class HelpTreeNode extends FilterableTreeNode<HelpTreeNode> {
  private final String _folderName;
  private final HelpLoaderDelegate.AbstractHelpSourceInfoNode _sourceInfoNode;
  private final String _pathPrefix;

  public HelpTreeNode(HelpTreeNode parent, HelpLoaderDelegate.AbstractHelpSourceInfoNode node) {
    super(parent, true);
    _sourceInfoNode = node;
    _folderName = null;
    _pathPrefix = null;
    _children = new ArrayList<HelpTreeNode>();
  }

  /**
   * Needs a non-null parent; e.g. parent prefix "gw" plus "lang" gives "gw.lang", and under a node
   * with no prefix, such as a source node, the prefix is just the folder name.
   */
  public HelpTreeNode(HelpTreeNode parent, String folderName) {
    super(parent, true);
    _sourceInfoNode = null;
    _folderName = folderName;
    String parentPathPrefix = parent.getPathPrefix();
    _pathPrefix = (parentPathPrefix == null ? "" : parentPathPrefix + ".") + folderName;
    _children = new ArrayList<HelpTreeNode>();
  }

  @Override
  protected boolean doesThisNodeMatch(String filter) {
    return getDisplayName().toUpperCase().contains(filter.toUpperCase());
  }

  @Override
  protected ArrayList<HelpTreeNode> getChildren() {
    return _children;
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  /**
   * Children are always allowed, yet a node without children reports as a leaf, so an empty folder
   * shows as a leaf.
   */
  @Override
  public boolean isLeaf() {
    return getChildren().size() == 0;
  }

  public void append(HelpTreeNode child) {
    _children.add(child);
  }

  public HelpLoaderDelegate.AbstractHelpSourceInfoNode getSourceInfoNode() {
    return _sourceInfoNode;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public String getDisplayName() {
    return _sourceInfoNode == null ? _folderName : _sourceInfoNode.getDisplayName();
  }

  public boolean isFolder() {
    return _sourceInfoNode == null;
  }

  public String getPathPrefix() {
    return _pathPrefix;
  }
}
