/*
 * Replaces project view nodes under config/web with display nodes. Matching directories get a PCF
 * folder or package icon and are flagged so that the new Gosu actions are not offered on them. PCF
 * files are shown by name without their extension, with an icon chosen by the config manager for
 * their first sub-tag.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.FakeFileNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.PlatformIcons;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.Collection;

import javax.swing.Icon;

public class PCFTreeStructureProvider extends StudioTreeStructureProvider {

  public PCFTreeStructureProvider(Project project) {
    super(project, "config/web");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings viewSettings, Collection<AbstractTreeNode> subnodes) {
    if (node.getValue() instanceof PsiDirectory) {
      PsiDirectory directory = (PsiDirectory) node.getValue();
      if (directory.getName().equals("web")) {
        node = new FakeDirectoryNode(myProject, directory, viewSettings, PCFIcons.PCF_FOLDER, PCFBundle.message("ResourceTree.Name"));
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (directory.getVirtualFile().getPath().contains("pcf")) {
        node = new FakeDirectoryNode(myProject, directory, viewSettings, PCFIcons.PCF_FOLDER, directory.getName());
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (directory.getVirtualFile().getPath().contains("widgets")) {
        node = new FakeDirectoryNode(myProject, directory, viewSettings, PlatformIcons.PACKAGE_ICON, directory.getName());
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (directory.getVirtualFile().getPath().contains(getPath() + "/")) {
      }
    } else if (node.getValue() instanceof PsiFile) {
      PsiFile file = (PsiFile) node.getValue();
      if (PCFUtil.isPCFFile(file)) {
        node = new FakeFileNode(myProject, file, viewSettings, getPCFFileTypeIcon(file), file.getVirtualFile().getNameWithoutExtension());
      }
    }

    return node;
  }

  private Icon getPCFFileTypeIcon(PsiFile file) {
    if (file instanceof XmlFile) {
      try {
        // Any exception here, such as a missing root tag or a root with no sub-tags, falls back to
        // the generic PCF file icon once unignorable exceptions have been rethrown.
        Icon icon = getIconByPCFFileType(((XmlFile) file).getRootTag().getSubTags()[0].getName());
        if (icon != null) {
          return icon;
        }
      } catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
      }
    }
    return PCFIcons.PCF_FILE;
  }

  private Icon getIconByPCFFileType(String nodeName) {
    if (nodeName != null) {
      // A node name with no config manager gives null, and the caller then uses the generic PCF
      // file icon.
      final StudioPCFConfigManager configManagerForNode = StudioPCFRenderingKit.getInstance(myProject).getConfigManagerForNode(nodeName);
      if (configManagerForNode != null) {
        return configManagerForNode.getIcon();
      }
    }
    return null;
  }
}
