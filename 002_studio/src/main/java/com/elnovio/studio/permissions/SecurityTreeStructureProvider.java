/*
 * Reshapes the project view beneath a security configuration folder. Directory nodes named
 * security, and their immediate subfolders, become labelled placeholder directory nodes, and their
 * directories are flagged so Gosu creation actions are unavailable. Deeper directories are
 * converted to null.
 */
package com.elnovio.studio.permissions;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

public class SecurityTreeStructureProvider extends StudioTreeStructureProvider {
  public SecurityTreeStructureProvider(Project project) {
    super(project, "config/security");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {

    if (node.getValue() instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) node.getValue();
      if (dir.getName().equals("security")) {
        // The root gets a localised label instead of its folder name, while first-level folders
        // keep their own names.
        node = new FakeDirectoryNode(myProject, dir, settings, AllIcons.Nodes.KeymapMainMenu, PermissionsBundle.message("ResourceTree.Name"));
        dir.putUserData(StudioTreeStructureProvider.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (dir.getParent().getName().equals("security")) { // first-level folders
        node = new FakeDirectoryNode(myProject, dir, settings, AllIcons.Nodes.KeymapMainMenu, dir.getName());
        dir.putUserData(StudioTreeStructureProvider.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else { // everything else is hidden
        node = null;
      }
    }

    // Nodes whose value is not a directory, such as files, are returned unchanged.
    return node;
  }
}
