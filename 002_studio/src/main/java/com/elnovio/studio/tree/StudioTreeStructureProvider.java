/*
 * Base for project-view structure providers that rewrite selected nodes. modify walks the
 * children, hands each one that isTheNode accepts to the subclass's convertNode, and keeps
 * whatever non-null node comes back. A child matches when its directory, or a file's containing
 * directory, lies under a source root named by CONFIG_FOLDER_NAME and its path contains the string
 * passed to the constructor. The provider refuses deletion.
 */
package com.elnovio.studio.tree;

import com.intellij.ide.DeleteProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ClassesTreeStructureProvider;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class StudioTreeStructureProvider extends ClassesTreeStructureProvider implements DeleteProvider {

  /**
   * Subclasses set this to FALSE on a directory to flag that new Gosu actions are unavailable for
   * it.
   */
  public static final Key<Boolean> NEW_GOSU_ACTIONS_AVAILABLE_KEY = Key.create("NEW_GOSU_ACTIONS_AVAILABLE");
  @NonNls public static final String CONFIG_FOLDER_NAME = "config";
  protected final Project myProject;
  protected ArrayList<AbstractTreeNode> result;
  private String path;

  public StudioTreeStructureProvider(Project project, String path) {
    super(project);
    myProject = project;
    this.path = path;
  }

  public final Collection<AbstractTreeNode> modify(AbstractTreeNode parent, Collection<AbstractTreeNode> children, ViewSettings settings) {
    // A new list is built on each call and stored in the field, replacing the previous call's
    // result.
    result = new ArrayList<AbstractTreeNode>();

    for (AbstractTreeNode node : children) {
      if (isTheNode(node)) {
        node = convertNode(node, settings, children);
      }
      if (node != null) {
        result.add(node);
      }
    }
    return result;
  }

  // A node matches when it lies under the config source root and its directory path contains this provider's path
  private boolean isTheNode(AbstractTreeNode node) {
    Object value = node.getValue();
    PsiDirectory directory = null;
    if (value instanceof PsiDirectory) {
      directory = (PsiDirectory) value;
    } else if (value instanceof PsiFile) {
      PsiFile file = (PsiFile) value;
      directory = file.getParent();
    }
    if (directory != null) {
      VirtualFile virtualDirectory = directory.getVirtualFile();
      VirtualFile parentVirtualDirectory = GosuModuleUtil.findSourceRoot(virtualDirectory, myProject);
      if (parentVirtualDirectory != null && parentVirtualDirectory.getName().equals(CONFIG_FOLDER_NAME)) {
        String dirPath = virtualDirectory.getPath();
        // This is a plain substring test: with path config/contact, a directory
        // /a/config/contact/x matches, and so does any folder below it.
        return dirPath.contains(path);
      }
    }
    return false;
  }

  abstract protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children);

  public void deleteElement(@NotNull DataContext dataContext) {

  }

  /**
   * Reports that nothing can be deleted through this provider.
   */
  public boolean canDeleteElement(@NotNull DataContext dataContext) {
    return false;
  }

  public String getPath() {
    return path;
  }
}
