/*
 * Creates typelist files from IDE actions. `update` shows and enables the action according to the
 * subclass's `shouldEnable`, which is given the selected file and whether the project is a
 * customer build. `actionPerformed` resolves the module of the selected file and asks the
 * subclass's `createTypelistResource` to create the file. It then opens whatever file comes back
 * in an editor with focus. A null result means nothing was created, so nothing is opened.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

abstract class AbstractCreateTypelistAction extends AnAction {

  protected static final Logger LOG = Logger.getInstance(AbstractCreateTypelistAction.class);

  public AbstractCreateTypelistAction(String text, @Nullable String description) {
    super(text, description, MetadataIcons.TYPELIST);
  }

  protected abstract VirtualFile createTypelistResource(Module module, VirtualFile selection, AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {
    final VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    // The module is looked up from the selected file and the event's project, and it is passed to
    // the subclass as found, even if it is null.
    final Module module = ModuleUtilCore.findModuleForFile(selection, e.getData(PlatformDataKeys.PROJECT));
    final VirtualFile file = createTypelistResource(module, selection, e);
    if (file != null) {
      // The project used to open the editor is guessed from the created file rather than taken
      // from the event; if none is found, the file is created but not opened.
      Project project = ProjectUtil.guessProjectForFile(file);
      if (project != null) {
        FileEditorManager.getInstance(project).openFile(file, true);
      }
    }
  }

  protected boolean isInternalExtension(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    return isInternalExtension(selection);
  }

  /**
   * Only a directory whose path string ends in "config/metadata/typelist" counts, so a file inside
   * that folder, a deeper subfolder or a null selection all give false.
   */
  protected boolean isInternalExtension(VirtualFile selection) {
    if (selection != null && selection.isDirectory()) {
      String path = selection.getPath();
      return path.endsWith("config/metadata/typelist");
    }
    return false;
  }

  protected abstract boolean shouldEnable(VirtualFile file, boolean customerBuild);

  @Override
  public void update(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Project project = e.getProject();
    // With no project, the build is treated as not a customer build.
    boolean customerBuilder = project != null && StudioApplication.getInstance(project).isCustomerBuild();
    boolean enabled = shouldEnable(selection, customerBuilder);
    // Visibility and enablement always get the same value, so whenever the action is disabled it
    // is also hidden from the menu.
    e.getPresentation().setVisible(enabled);
    e.getPresentation().setEnabled(enabled);
  }
}
