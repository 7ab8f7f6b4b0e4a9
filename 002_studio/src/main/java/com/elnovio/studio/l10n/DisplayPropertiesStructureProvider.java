/*
 * Shows a directory named locale in the project tree as a localization folder with its own icon
 * and label. It also offers this provider as the delete handler when such a folder is selected.
 * convertNode swaps in the special node and flags the directory through user data, and getData
 * looks for those swapped nodes in the current selection.
 */
package com.elnovio.studio.l10n;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class DisplayPropertiesStructureProvider extends StudioTreeStructureProvider {
  public static final String LOCALE_FOLDER_NAME = "locale";
  public DisplayPropertiesStructureProvider(Project project) {
    super(project, "config/locale");
  }
  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode nodeValue, ViewSettings viewSettings, Collection<AbstractTreeNode> rootNodes) {
    Object value = nodeValue.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) nodeValue.getValue();
      if (dir.getName().equals(LOCALE_FOLDER_NAME)) {
        // getData later looks for this replacement node in the selection, so only directories
        // converted here can enable the delete provider.
        nodeValue = new DisplayPropertiesDirectoryNode(myProject, dir, viewSettings);
        // The flag is stored on the PsiDirectory rather than on the tree node, so any code reading
        // NEW_GOSU_ACTIONS_AVAILABLE_KEY from the directory sees it as false.
        dir.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (dir.getParent().getName().equals(LOCALE_FOLDER_NAME)) {
        return nodeValue;
      }
    } else if (value instanceof PsiFile) {
    }
    return nodeValue;
  }

  public Object getData(Collection<AbstractTreeNode> selected, String dataName) {
    boolean isDisplayPropertiesFileNodes = false;
    for (AbstractTreeNode node : selected) {
      if (node instanceof DisplayPropertiesDirectoryNode) {
        isDisplayPropertiesFileNodes = true;
        break;
      }
    }
    // A single matching node anywhere in the selection is enough; for any other data name, or a
    // selection without such a node, null is returned.
    if(isDisplayPropertiesFileNodes && PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName().equals(dataName)) {
      return this;
    }
    return null;
  }

  public final static String LABEL_DISPLAY_KEYS = "Display Keys";

  private static class DisplayPropertiesDirectoryNode extends FakeDirectoryNode {
    public DisplayPropertiesDirectoryNode(final Project project, final PsiDirectory value, final ViewSettings viewSettings) {
      super(project, value, viewSettings, L10NIcons.LOCALIZATION_FOLDER, DisplayKeyBundle.message("ResourceTree.Name"));
    }
  }

}
