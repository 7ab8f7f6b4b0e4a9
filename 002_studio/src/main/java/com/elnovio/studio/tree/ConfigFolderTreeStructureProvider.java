/*
 * Replaces the project-view node of the directory named by CONFIG_FOLDER_NAME with a
 * FakeDirectoryNode that carries its own icon and a label from the message bundle. It also flags
 * that directory so new Gosu actions are marked unavailable for it.
 */
package com.elnovio.studio.tree;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.icons.StudioIcons;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

// Shows the config folder under its localized display name and icon
public class ConfigFolderTreeStructureProvider extends StudioTreeStructureProvider {

  public ConfigFolderTreeStructureProvider(Project project) {
    super(project, CONFIG_FOLDER_NAME);
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    Object value = node.getValue();
    // Non-directory nodes and directories with any other name are returned unchanged, so modify
    // keeps them as they were.
    if (value instanceof PsiDirectory) {
      PsiDirectory directory = (PsiDirectory) node.getValue();
      if (directory.getName().equals(CONFIG_FOLDER_NAME)) {
        node = new FakeDirectoryNode(myProject, directory, settings, StudioIcons.CONFIG_FOLDER, StudioBundle.message("ResourceTree.Config.Name"));
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
    }
    return node;
  }
}
