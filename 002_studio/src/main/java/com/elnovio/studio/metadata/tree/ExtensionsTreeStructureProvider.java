/*
 * Relabels directory nodes in the project view for config/extensions. The base provider calls
 * convertNode for each node; directories named extensions, entity or typelist come back as
 * FakeDirectoryNode instances with a folder icon and a localized label. Every other node is
 * returned unchanged.
 */
package com.elnovio.studio.metadata.tree;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

public class ExtensionsTreeStructureProvider extends StudioTreeStructureProvider {
  public ExtensionsTreeStructureProvider(Project project) {
    super(project, "config/extensions");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    // Starts as the incoming node, so non-directory values and directories with other names pass
    // through untouched.
    AbstractTreeNode result = node;

    final Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      final PsiDirectory dir = (PsiDirectory) node.getValue();
      if (dir.getName().equals("extensions")) {
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.EXTENSIONS_FOLDER, StudioBundle.message("ResourceTree.Extensions.Name"));
      } else if (dir.getName().equals("entity")) {
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.ENTITY_FOLDER, EntityBundle.message("ResourceTree.Name"));
      } else if (dir.getName().equals("typelist")) {
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.TYPELIST_FOLDER, TypelistBundle.message("ResourceTree.Name"));
      }
      // Runs for every directory reached here, renamed or not, so NEW_GOSU_ACTIONS_AVAILABLE_KEY
      // reads false on all of them even when the original node is kept.
      dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
    }

    return result;
  }
}
