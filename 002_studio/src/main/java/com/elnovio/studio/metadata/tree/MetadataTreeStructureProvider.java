/*
 * Applies the same conversion as the extensions provider, but rooted at config/metadata.
 * Directories named metadata, entity or typelist become FakeDirectoryNode instances carrying an
 * icon and a label from the resource bundles, and any other node passes through. Each directory
 * seen, whether replaced or not, is also flagged so Gosu creation actions are off for it.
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

/**
 * Displays the metadata, metadata/entity and metadata/typelist folders as nodes with their localized display names
 */
public class MetadataTreeStructureProvider extends StudioTreeStructureProvider {
  public MetadataTreeStructureProvider(Project project) {
    super(project, "config/metadata");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    // Defaults to the original node, so anything that is not one of the three named directories
    // comes back as it was.
    AbstractTreeNode result = node;

    final Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      final PsiDirectory dir = (PsiDirectory) value;
      // The metadata folder reuses the EXTENSIONS_FOLDER icon; only its label key,
      // ResourceTree.Metadata.Name, differs from the extensions provider.
      if (dir.getName().equals("metadata")) {
        // show "metadata" under its display name
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.EXTENSIONS_FOLDER,
                StudioBundle.message("ResourceTree.Metadata.Name"));
      } else if (dir.getName().equals("entity")) {
        // show "entity" under its display name
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.ENTITY_FOLDER,
                EntityBundle.message("ResourceTree.Name"));
      } else if (dir.getName().equals("typelist")) {
        // show "typelist" under its display name
        result = new FakeDirectoryNode(myProject, dir, settings, MetadataIcons.TYPELIST_FOLDER,
                TypelistBundle.message("ResourceTree.Name"));
      }
      // Set on every directory in this branch, including ones whose name matched none of the cases
      // above.
      dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
    }

    return result;
  }
}
