/*
 * Reshapes the project tree under config/displaynames. The root folder and its direct subfolders
 * are shown as FakeDirectoryNode entries with the entity-name folder icon. Other directories are
 * replaced by null, and non-directory nodes pass through unchanged. Each folder it relabels is
 * marked so that new-Gosu actions are unavailable there.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entitynames.EntityNameIcons;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

public class EntityNamesTreeStructureProvider extends StudioTreeStructureProvider {
  public EntityNamesTreeStructureProvider(Project project) {
    super(project, "config/displaynames");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode resultNode = node;

    Object o = resultNode.getValue();
    if (o instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) resultNode.getValue();
      // Matching is by name only, so any folder named displaynames gets the bundle label.
      if (dir.getName().equals("displaynames")) {
        // The root display names folder
        resultNode = new FakeDirectoryNode(myProject, dir, settings, EntityNameIcons.ENTITY_NAME_FOLDER, EntityNamesBundle.message("ResourceTree.Name"));
        // The flag is stored on the PSI directory itself, so it holds wherever that directory is
        // read.
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (dir.getParent().getName().equals("displaynames")){
        // A direct subfolder of the display names folder
        resultNode = new FakeDirectoryNode(myProject, dir, settings, EntityNameIcons.ENTITY_NAME_FOLDER, dir.getName());
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else {
        // Deeper directories, such as displaynames/a/b, yield null instead of a node.
        resultNode = null;
      }
    }

    return resultNode;
  }
}
