/*
 * In the project view, swaps the node of a config/integration directory for a FakeDirectoryNode
 * with the integration folder icon and a label from the bundle. It also marks that directory so
 * new Gosu actions are reported as unavailable.
 */
package com.elnovio.studio.integration;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class IntegrationTreeStructureProvider extends StudioTreeStructureProvider {

  public IntegrationTreeStructureProvider(Project project){
    super(project, "config/integration");
  }

  @Override
  protected AbstractTreeNode convertNode(@NotNull AbstractTreeNode node, ViewSettings viewSettings, Collection<AbstractTreeNode> nodes) {
    Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) value;
      // Both names must match, so an integration folder with a parent other than config keeps its
      // normal node.
      if ("integration".equals(dir.getName()) && dir.getParent() != null && "config".equals(dir.getParent().getName())) {
        node = new FakeDirectoryNode(myProject, dir, viewSettings, IntegrationIcons.INTEGRATION_FOLDER, IntegrationBundle.message("ResourceTree.Name"));
        // The flag is stored on the directory itself, so it applies to that directory wherever the
        // key is read.
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
    }
    return node;
  }
}
