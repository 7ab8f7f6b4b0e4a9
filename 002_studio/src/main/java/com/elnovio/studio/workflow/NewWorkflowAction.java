/*
 * Creates a new workflow definition file from the project view. update shows and enables the
 * action only when the selected item's folder path ends with config/workflow. actionPerformed asks
 * for an entity name through NewWorkflowDialog and can create a new entity with foreign keys
 * through a second dialog. It then hands the name to WorkflowCreationUtil.create, which writes the
 * next version of that workflow, and opens the resulting file in an editor.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.metadata.ui.dialogs.NewWorkflowFKDialog;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.workflow.dialog.NewWorkflowDialog;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomUtil;

public class NewWorkflowAction extends AnAction {
  protected static final Logger LOG = Logger.getInstance(NewWorkflowAction.class);

  /**
   * Resolved from the bundle once, when the class loads, and used as both the action text and its
   * description.
   */
  public static final String WORKFLOW = WorkflowBundle.message("NewWorkflowDialog.New_Workflow");

  public NewWorkflowAction() {
    super(WORKFLOW, WORKFLOW, WorkflowIcons.WORKFLOW);
  }

  /**
   * Checks the content roots in order and returns the first config/extensions/entity folder that
   * exists and is a directory, or null when no root has one.
   */
  private VirtualFile getParentFolder(Module module) {
    for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile metadataFolder = contentRoot.findFileByRelativePath( "/config/extensions/entity");
      if (metadataFolder != null && metadataFolder.exists() && metadataFolder.isDirectory()) {
        return metadataFolder;
      }
    }
    return null;
  }

  @Override
  public void actionPerformed(final AnActionEvent e) {
    VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    Project project = e.getData(PlatformDataKeys.PROJECT);
    // Without a selected file and an open project there is nothing to place the new workflow
    // against, so the action does nothing.
    if (virtualFile == null || project == null) {
      return;
    }

    Module module = ModuleUtilCore.findModuleForFile(virtualFile, project);
    // With no entity folder in the module, the selected file's folder becomes the dialog's root.
    VirtualFile rootDir = getParentFolder(module);
    if (rootDir == null) {
      rootDir = virtualFile.isDirectory() ? virtualFile : virtualFile.getParent();
    }

    NewWorkflowDialog wfDialog = new NewWorkflowDialog(UIUtil.getFrame(null), module, rootDir);
    wfDialog.setVisible(true);

    // The dialog results are read right after setVisible returns; when isOk is false or the entity
    // name is null, nothing is written.
    if (wfDialog.isOk()) {
      String entityName = wfDialog.getEntityName();
      if (entityName != null) {
        boolean proceed = true;
        if (wfDialog.isNewEntity()) {
          NewWorkflowFKDialog fkDialog = new NewWorkflowFKDialog(UIUtil.getFrame(null), module);
          fkDialog.setVisible(true);
          // If the foreign-key dialog does not end with isOk, the whole creation stops: no entity
          // file and no workflow are written.
          proceed = fkDialog.isOk();
          if (proceed) {
            PsiDirectory directory = PsiManager.getInstance(project).findDirectory(rootDir);
            // The new entity file is created in rootDir, the same folder the name dialog was shown
            // for, and then receives the chosen foreign keys.
            PsiFile newEntity = wfDialog.createNewEntity(directory);
            fkDialog.addForeignKeys((XmlFile) newEntity);
          }
        }
        if (proceed) {
          com.elnovio.studio.workflow.model.xml.Workflow processNode = WorkflowCreationUtil.create(entityName, module);
          if (processNode != null) {
            XmlFile xmlFile = DomUtil.getFile(processNode);
            VirtualFile vFile = xmlFile.getVirtualFile();
            // Opens the written workflow file and gives it focus.
            if (vFile != null) {
              FileEditorManager.getInstance(xmlFile.getProject()).openFile(vFile, true);
            }
          }
        }
      }
    }
  }

  @Override
  public void update(final AnActionEvent e) {
    Presentation presentation = e.getPresentation();

    final VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    boolean enabled = false;
    if (selection != null) {
      VirtualFile folder = FileUtil.getFolder(selection);
      if (folder != null) {
        String path = folder.getPath();
        // For example, a selection whose folder is .../config/workflow enables the action, while a
        // subfolder of that folder does not.
        enabled = path.endsWith("config/workflow");
      }
    }

    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

}
