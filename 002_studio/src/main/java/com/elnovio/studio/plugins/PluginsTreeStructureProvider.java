package com.elnovio.studio.plugins;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

/**
 * Tree structure provider for the plugin configuration folder.
 *
 */
public class PluginsTreeStructureProvider extends StudioTreeStructureProvider{

  /**
   * Only nodes under config/plugin are passed to convertNode.
   */
  public PluginsTreeStructureProvider(Project project){
    super(project, "config/plugin");
  }

  /**
   * Converts a node under the <code>config/plugin</code> folder.
   *
   * @param node     Node to convert.
   * @param settings View settings.
   * @param children Children.
   * @return Tree structure element, or null to hide the directory.
   */
  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children){
    // Nodes that are not directories are returned unchanged.
    AbstractTreeNode n = node;

    Object value = n.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory)n.getValue();

      // Matching is by directory name only. The plugin folder gets the bundle's display name, and
      // its direct subfolders keep their own names.
      if (dir.getName().equals("plugin")) {
        n = new FakeDirectoryNode(myProject, dir, settings, PluginIcons.PLUGIN_FOLDER,
            PluginsBundle.message("ResourceTree.Name"));
        // Turns off the new-Gosu actions for this folder.
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, false);
      }
      else if (dir.getParent().getName().equals("plugin")) {
        n = new FakeDirectoryNode(myProject, dir, settings, PluginIcons.PLUGIN_FOLDER, dir.getName());
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, false);
      }
      else {
        // Any other directory is hidden from the tree.
        return null;
      }
    }

    return n;
  }

}
