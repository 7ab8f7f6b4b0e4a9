/*
 * Shapes the project tree for the rules area and keeps it in step with file deletions. The
 * constructor registers a file listener, tied to the project's lifetime, that deletes a rule set
 * file's companion "<name>_dir" folder when that file is deleted. convertNode rewrites each node
 * as it is shown. It gives the "rules" folder and rule set files their own icon and label, hides
 * companion folders, and shows other directories as plain packages. No state is shared between the
 * two parts beyond the naming rule for the companion folder.
 */
package com.elnovio.studio.rules.tree;

import com.elnovio.studio.rules.RuleIcons;
import com.elnovio.studio.rules.RuleUtil;
import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.FakeFileNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PlatformIcons;

import java.io.IOException;
import java.util.Collection;

public class RulesTreeStructureProvider extends StudioTreeStructureProvider {
  public static final Key<Boolean> KEY_RULE_SET = new Key<>("isRuleSetFile");

  public RulesTreeStructureProvider(Project project) {
    super(project, "config/rules");
    VirtualFileManager manager = VirtualFileManager.getInstance();
    // Passing the project as parent disposable removes the listener when the project is disposed.
    manager.addVirtualFileListener(new VirtualFileAdapter() {
      @Override
      public void fileDeleted(VirtualFileEvent event) {
        super.fileDeleted(event);
        VirtualFile file = event.getFile();
        if (RuleUtil.isRuleSetFile(file)) {
          VirtualFile directory = file.getParent();
          // The companion is a sibling named after the deleted file without its extension:
          // deleting "orders.x" looks for "orders_dir" in the same folder.
          final VirtualFile child = directory.findChild(file.getNameWithoutExtension() + "_dir");
          if (child != null) {
            // Deleting through the virtual file system must happen inside a write action; an
            // IOException is only printed, so the deleted file stays deleted even if its folder
            // remains.
            ApplicationManager.getApplication().runWriteAction(
                () -> {
                  try {
                    child.delete(new Object());
                  }
                  catch (IOException e) {
                    e.printStackTrace();
                  }
                }
            );
          }
        }
      }
    }, project);
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode abstractTreeNode, ViewSettings viewSettings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode node = abstractTreeNode;
    Object v = node.getValue();
    if (v instanceof PsiDirectory) {
      PsiDirectory directory = (PsiDirectory)node.getValue();
      // Matches any directory named exactly "rules", at whatever depth.
      if (directory.getName().equals("rules")) {
        node = new FakeDirectoryNode(myProject, directory, viewSettings, RuleIcons.RULESET_FOLDER, RulesBundle.message("ResourceTree.Name"));
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else if (directory.getName().endsWith("_dir") && !directory.getParent().getName().equals("rules")) {
        node = null;     // hide the "_dir" directories that belong to rule set files
      }
      else if (children.size() > 1 && directory.getParent().getName().equals("rules") && directory.getParent().getChildren().length == 1 && viewSettings.isHideEmptyMiddlePackages()) {
        FakeDirectoryNode ruleFolder = new FakeDirectoryNode(myProject, directory.getParent(), viewSettings, RuleIcons.RULESET_FOLDER, RulesBundle.message("ResourceTree.Name"));
        children.add(ruleFolder);
        node = null;
      }
      else {
        node = new FakeDirectoryNode(myProject, directory, viewSettings, PlatformIcons.PACKAGE_ICON, directory.getName());
        directory.putUserData(NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
    }
    else if (v instanceof PsiFile) {
      PsiFile file = (PsiFile)v;
      // Only rule set files are replaced; every other file keeps its original node.
      if (RuleUtil.isRuleSetFile(file)) {
        node = new FakeFileNode(myProject, file, viewSettings, RuleIcons.RULESET_FOLDER, file.getVirtualFile().getNameWithoutExtension());
      }
    }
    // Null is returned for nodes that should be dropped from the tree.
    return node;
  }

}
