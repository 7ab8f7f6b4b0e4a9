/*
 * Creates an extension file for an entity, starting from either a selected entity file or an
 * entity folder. createEntityResource picks a dialog based on the selection and collects the
 * entity name, an optional file name, the internal flag and the target folder. It then checks
 * whether the entity is a view entity and writes the new file inside a write command. The new XML
 * file comes from one of three templates, and its root tag names the extended entity.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.entity.EntityFileType;
import com.elnovio.studio.metadata.ui.dialogs.ExtendEntityDialog;
import com.elnovio.studio.metadata.ui.dialogs.ExtendEntityFileDialog;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

import java.io.IOException;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ExtendEntityAction extends AbstractCreateEntityAction {
  public static final String ENTITY = EntityBundle.message("NewEntityDialog.Extend_Entity");

  public ExtendEntityAction() {
    super(ENTITY, ENTITY);
  }

  /**
   * A selection counts as extensible only when it is a non-directory entity file; null and folders
   * give false.
   */
  private boolean isExtensibleEntity(VirtualFile virtualFile, boolean isInternalExtension) {
    if (virtualFile == null || virtualFile.isDirectory())
      return false;

    return MDUtil.isEntityFile(virtualFile);
  }

  /**
   * For an entity file, returns the first existing directory at config/metadata (internal) or
   * config/extensions under the module's content roots, or else the file's own folder. Any other
   * selection is returned unchanged.
   */
  protected VirtualFile getParentFolder(AnActionEvent e, boolean isInternalExtension) {
    VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (isExtensibleEntity(virtualFile, isInternalExtension)) {
      Module module = ModuleUtilCore.findModuleForFile(virtualFile, e.getData(PlatformDataKeys.PROJECT));
      for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
        VirtualFile folder = contentRoot.findFileByRelativePath(isInternalExtension ? "/config/metadata" : "/config/extensions");
        if (folder != null && folder.exists() && folder.isDirectory()) {
          return folder;
        }
      }
      return virtualFile.getParent();
    }
    return virtualFile;
  }

  @Override
  protected PsiFile createEntityResource(Module module, VirtualFile selectedFile, AnActionEvent e) {
    String entityName = null;
    String fileName = null;
    // Starts as true only when a config/metadata/entity folder is selected, and a dialog may
    // replace it.
    boolean isInternal = isInternalExtension(selectedFile);
    VirtualFile folder = getParentFolder(e, isInternal);
    PsiFile newFile;

    // On an entity file, ask for the extension file unless there is a single choice and suffixes are hidden.
    if (isExtensibleEntity(selectedFile, false)) {
      ExtendEntityFileDialog dlg = new ExtendEntityFileDialog(UIUtil.getFrame(), selectedFile, module);
      // The file dialog is skipped only when filename suffixes are hidden, the dialog offers a
      // single option and it already has a file name; that case counts as confirmed.
      boolean oneOption = !StudioSettings.getInstance().isShowFilenameSuffix() && dlg.isSingleOption() && dlg.getFileName() != null;
      if (!oneOption) {
        dlg.setVisible(true);
      }
      if (oneOption || dlg.isOk()) {
        entityName =  dlg.getInputName();
        fileName = dlg.getFileName();
        isInternal = dlg.isInternalExtension();
        // Unlike the folder branch, this dialog also decides the target folder.
        folder = dlg.getParentFolder();
      }
    } else {
      ExtendEntityDialog dlg = new ExtendEntityDialog(UIUtil.getFrame(), module, isInternal, folder);
      dlg.setVisible(true);
      if (dlg.isOk()) {
        entityName =  dlg.getInputName();
        fileName = dlg.getFileName();
        isInternal = dlg.isInternalExtension();
      }
    }
    // entityName stays null when a dialog is cancelled, and then nothing is created.
    if (entityName != null) {
      try {
        boolean isViewEntity = false;
        Project project = module.getProject();
        // A selected file is tested directly. Otherwise the first source file found for the named
        // entity decides, and an entity with no source files is treated as not a view entity.
        if (selectedFile != null && !selectedFile.isDirectory()) {
          isViewEntity = MDUtil.isViewEntity(selectedFile, project);
        }
        else {
          Collection<VirtualFile> files = MDUtil.getEntitySourceFiles(project, entityName);
          if (!files.isEmpty()) {
            isViewEntity = MDUtil.isViewEntity(files.iterator().next(), project);
          }
        }
        newFile = create(module, entityName, fileName, isInternal, folder, isViewEntity);
        return newFile;
      }
      catch (IOException ex) {
        LOG.error(ex);
        return null;
      }
    }
    return null;
  }

  private PsiFile create(Module module, String entityName, String fileName, boolean isInternalExtension, VirtualFile parentFolder, boolean isViewEntity) throws IOException {
    // The write command runs the PSI changes in a write action as one undoable command and passes
    // the created file out as its result.
    WriteCommandAction<PsiFile> action = new WriteCommandAction<PsiFile>(module.getProject()) {
      @Override
      protected void run(@NotNull Result<PsiFile> result) throws Throwable {
        result.setResult(createImpl(module, entityName, fileName, isInternalExtension, parentFolder, isViewEntity));
      }
    };
    return action.execute().getResultObject();
  }

  private PsiFile createImpl(Module module, String entityName, String fileName, boolean isInternalExtension, VirtualFile parentFolder, boolean isViewEntity) throws IOException {
    // A file name chosen in a dialog is used as given; without one, the name is built from the
    // entity name.
    return fileName != null ?
        createEntityExtension(module, entityName, fileName, parentFolder, isInternalExtension, isViewEntity) :
        createEntityExtension(module, entityName, parentFolder, isInternalExtension, isViewEntity);
  }

  public static PsiFile createEntityExtension(Module module, String entityName, VirtualFile parent, boolean isInternal, boolean isViewEntity) throws IOException {
    // For example, entity Account gives Account.eix when internal and Account.etx otherwise.
    String fileName = entityName + "." + (isInternal ? EntityFileType.EXT_EIX : EntityFileType.EXT_ETX);
    return createEntityExtension(module, entityName, fileName, parent, isInternal, isViewEntity);
  }

  public static PsiFile createEntityExtension(Module module, String entityName, String fileName, VirtualFile parent, boolean isInternal, boolean isViewEntity) throws IOException {
    PsiDirectory directory = PsiManager.getInstance(module.getProject()).findDirectory(parent);
    // Returns null when the folder has no PSI directory.
    if (directory == null) return null;

    XmlFile xmlFile = (XmlFile)directory.createFile(fileName);

    // The view entity template takes priority over the internal one when both flags are set.
    if (isViewEntity) {
      MDUtil.createXmlFile(xmlFile, "viewEntityExtension");
    }
    else if (isInternal) {
      MDUtil.createXmlFile(xmlFile, "internalExtension");
    }
    else {
      MDUtil.createXmlFile(xmlFile, "extension");
    }
    
    xmlFile.getRootTag().setAttribute("entityName", entityName);

    return xmlFile;
  }
  
  @Override
  protected boolean shouldEnable(VirtualFile virtualFile, boolean isCustomerBuild) {
    // Accepted anywhere beneath config/metadata/entity and at config/extensions/entity. Beneath
    // config/extensions/entity and at config/metadata/entity itself, it is accepted only outside
    // customer builds.
    return (StudioUtilities.isUnderPath(virtualFile, "config/extensions/entity") && !isCustomerBuild)
        || StudioUtilities.isUnderPath(virtualFile, "config/metadata/entity")
        || StudioUtilities.isAtPath(virtualFile, "config/extensions/entity")
        || (StudioUtilities.isAtPath(virtualFile, "config/metadata/entity") && !isCustomerBuild);        
  }
}
