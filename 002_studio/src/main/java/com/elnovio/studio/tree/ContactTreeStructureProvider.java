/*
 * Rewrites directory nodes under the contact folder. The contact folder itself gets a label from
 * the message bundle, and its direct subfolders keep their own names under a shared icon. Every
 * other directory that reaches convertNode is dropped. Each folder that is kept is flagged so new
 * Gosu actions are marked unavailable for it.
 */
package com.elnovio.studio.tree;

import com.elnovio.studio.StudioBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

// Renames the contact folder, keeps its direct subfolders and hides deeper directories
public class ContactTreeStructureProvider extends StudioTreeStructureProvider {

  public ContactTreeStructureProvider(Project project) {
    super(project, CONFIG_FOLDER_NAME + "/contact");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) node.getValue();
      if (dir.getName().equals("contact")) {
        node = new FakeDirectoryNode(myProject, dir, settings, AllIcons.Modules.EditFolder, StudioBundle.message("Contact.ResourceTree.Name"));
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE); // disable new gosu actions for this folder
      } else if (dir.getParent().getName().equals("contact")) {
        node = new FakeDirectoryNode(myProject, dir, settings, AllIcons.Modules.EditFolder, dir.getName());
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else {
        // Returning null makes modify leave this node out, which hides deeper directories; file
        // nodes skip this branch and stay in the tree.
        node = null;
      }
    }
    return node;
  }
}
