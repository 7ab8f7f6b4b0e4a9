/*
 * Root tree node for a named target directory, whose children are file nodes for the directory's
 * direct non-directory entries, listed when the tree first asks for them. The name serves as its
 * label, and its logger is also used by FileTreeNode.
 */
package com.elnovio.studio.wsc;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.tree.TreeNode;

public class FetchedResourceNode extends AbstractTreeNode {


  private String name;
  private final VirtualFile targetDirectory;
  static final Logger LOG = Logger.getInstance("gw.wsc");

  public FetchedResourceNode(String name, VirtualFile targetDirectory) {
    super(null);
    this.name = name;
    this.targetDirectory = targetDirectory;
  }

  protected void initChildren(List<TreeNode> children) {
    // A null or no longer existing directory leaves the node without children instead of failing.
    if (targetDirectory != null && targetDirectory.exists()) {
      for (VirtualFile file : targetDirectory.getChildren()) {
        if (!file.isDirectory()) {
          children.add(new FileTreeNode(this, file));
        }
      }
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
