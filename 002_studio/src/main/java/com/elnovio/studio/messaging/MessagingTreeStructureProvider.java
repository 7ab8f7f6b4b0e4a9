/*
 * Changes how the project tree shows directories found through the "config/messaging" path handed
 * to the superclass. The folder named "messaging" gets the messaging icon and a bundle label, and
 * its direct child folders get the same icon under their own names.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

public class MessagingTreeStructureProvider extends StudioTreeStructureProvider {

  public MessagingTreeStructureProvider(Project project) {
    super(project, "config/messaging");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode newNode = node;

    // Modify the tree structure for the "Messaging" folder
    Object value = node.getValue();

    // Only directories are rewritten. Any other node is returned unchanged.
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory)node.getValue();

      if ("messaging".equals(dir.getName())) {
        // Modify the node for the "Messaging" folder
        newNode = new FakeDirectoryNode(myProject, dir, settings, MessagingIcons.MESSAGING_FOLDER, MessagingBundle.message("ResourceTree.Name"));
        // Both directory cases set NEW_GOSU_ACTIONS_AVAILABLE_KEY to false on the directory
        // itself.
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if ("messaging".equals((dir.getParent().getName()))) {
        // Modify the node for directories directly inside the "Messaging" folder
        newNode = new FakeDirectoryNode(myProject, dir, settings, MessagingIcons.MESSAGING_FOLDER, dir.getName());
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else {
        // A directory that is neither "messaging" nor directly inside it yields null instead of a
        // node.
        newNode = null;
      }
    }

    return newNode;
  }
}
