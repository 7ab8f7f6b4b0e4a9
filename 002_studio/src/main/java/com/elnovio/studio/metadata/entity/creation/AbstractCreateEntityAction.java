/*
 * Base for the menu actions that create entity files. update shows and enables the action only
 * when the subclass's shouldEnable accepts the selected file, given whether the project is a
 * customer build. actionPerformed finds the selection's module, lets the subclass create the file
 * and opens the result in an editor.
 */
package com.elnovio.studio.metadata.entity.creation;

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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractCreateEntityAction extends AnAction {
  protected final static Logger LOG = Logger.getInstance(AbstractCreateEntityAction.class);

  public AbstractCreateEntityAction(String text, @Nullable String description) {
    super(text, description, MetadataIcons.ENTITY);
  }

  /**
   * Returns the created file, or null when nothing was created, in which case no editor is opened.
   */
  protected abstract PsiFile createEntityResource(Module module, VirtualFile virtualFile, AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Module module = ModuleUtilCore.findModuleForFile(virtualFile, e.getData(PlatformDataKeys.PROJECT));
    PsiFile psiFile = createEntityResource(module, virtualFile, e);
    if (psiFile == null) {
      return;
    }

    VirtualFile file = psiFile.getVirtualFile();
    if (file != null) {
     // Passing true moves focus to the opened editor.
     FileEditorManager.getInstance(psiFile.getProject()).openFile(file, true);
    }
  }

  protected boolean isInternalExtension(AnActionEvent e) {
    VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    return isInternalExtension(virtualFile);
  }

  /**
   * Returns true only for a directory whose path ends with config/metadata/entity; files and null
   * give false.
   */
  protected boolean isInternalExtension(VirtualFile virtualFile) {
    if (virtualFile != null && virtualFile.isDirectory()) {
      String ioPath = virtualFile.getPath();
      return ioPath.endsWith("config/metadata/entity");
    }

    return false;
  }
  
  protected abstract boolean shouldEnable(VirtualFile virtualFile, boolean isCustomerBuild);

  @Override
  public void update(AnActionEvent e) {
    VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Project project = e.getProject();
    // A missing project counts as not a customer build.
    boolean isCustomerBuild = project != null && StudioApplication.getInstance(project).isCustomerBuild();
    boolean enabled = shouldEnable(virtualFile, isCustomerBuild);
    // Visibility and enablement share one value, so a disabled action is also hidden.
    e.getPresentation().setVisible(enabled);
    e.getPresentation().setEnabled(enabled);
  }
}
