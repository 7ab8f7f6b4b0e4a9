/*
 * Creates an extension file for an existing typelist. If the selection is a typelist file,
 * `ExtendTypelistFileDialog` supplies the name, file name, extension kind and target folder, and
 * can be skipped when it offers a single preset option. Any other selection shows
 * `ExtendTypelistDialog`, seeded with the folder from `getParentFolder`. The collected values go
 * to `TypelistCreationUtil.createExtension`, and the base class opens the returned file.
 * `shouldEnable` limits the action by path and build type.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.typelist.ExtendTypelistDialog;
import com.elnovio.studio.metadata.typelist.ExtendTypelistFileDialog;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class ExtendTypelistAction extends AbstractCreateTypelistAction {

  public static final String TYPELIST = TypelistBundle.message("NewTypelistDialog.ExtendTypelist");

  public ExtendTypelistAction() {
    super(TYPELIST, TYPELIST);
  }

  /**
   * Only a non-directory file that `MDUtil` recognises as a typelist file counts; directories and
   * null give false.
   */
  private boolean isExtensibleTypelist(VirtualFile file, boolean internalExtension) {
    if ((file != null) && !file.isDirectory()) {
      if (MDUtil.isTypelistFile(file)) {
        return true;
      }
    }
    return false;
  }

  /**
   * For a typelist file, this returns the first content root's "config/metadata" folder (internal)
   * or "config/extensions" folder (otherwise) that exists as a directory. If none exists, it
   * returns the file's own parent folder. Any other selection is returned unchanged.
   */
  protected VirtualFile getParentFolder(AnActionEvent e, boolean internalExtension) {
    VirtualFile parent = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (isExtensibleTypelist(parent, internalExtension)) {
      Module module = ModuleUtilCore.findModuleForFile(parent, e.getData(PlatformDataKeys.PROJECT));
      for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
        VirtualFile parentFolder = contentRoot.findFileByRelativePath(internalExtension ? "/config/metadata" : "/config/extensions");
        if (parentFolder != null && parentFolder.exists() && parentFolder.isDirectory()) {
          return parentFolder;
        }
      }
      return parent.getParent();
    }
    return parent;
  }

  @Override
  protected VirtualFile createTypelistResource(Module module, VirtualFile selection, AnActionEvent e) {
    String typelistName = null;
    String fileName = null;
    // This first guess of the extension kind is used only to choose the folder and to seed
    // `ExtendTypelistDialog`, because both dialogs overwrite it once confirmed.
    boolean internalExtension = isInternalExtension(selection);
    VirtualFile parentFolder = getParentFolder(e, internalExtension);
    if (isExtensibleTypelist(selection, false)){
      final ExtendTypelistFileDialog dlg = new ExtendTypelistFileDialog(module, UIUtil.getFrame(), selection);
      // The dialog is skipped only when the filename-suffix setting is off, the dialog offers a
      // single option and it already has a file name. In that case its preset values are used as
      // if OK had been pressed.
      boolean singleOption = !StudioSettings.getInstance().isShowFilenameSuffix()
              && dlg.isSingleOption() && dlg.getFileName() != null;
      if (!singleOption) {
        dlg.setVisible(true);
      }
      if (singleOption || dlg.isOk()) {
        typelistName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
        // Here the dialog's folder replaces the one computed from the selection above.
        parentFolder = dlg.getParentFolder();
      }
    } else {
      final ExtendTypelistDialog dlg = new ExtendTypelistDialog(UIUtil.getFrame(), module, internalExtension, parentFolder);
      dlg.setVisible(true);
      if (dlg.isOk()) {
        typelistName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
      }
    }
    // A cancelled dialog leaves `typelistName` null, so no file is created and the base class
    // opens nothing.
    if (typelistName == null) {
      return null;
    }
    try {
      // Without a file name from the dialog, the other overload builds one from the name and kind,
      // for example "Foo" as an internal extension gives "Foo.tix".
      return fileName != null
              ? TypelistCreationUtil.createExtension(module, typelistName, fileName, parentFolder, internalExtension)
              : TypelistCreationUtil.createExtension(module, typelistName, internalExtension, parentFolder);
    } catch (IOException ex) {
      LOG.error(ex);
      return null;
    }
  }

  @Override
  protected boolean shouldEnable(VirtualFile selection, boolean isCustomerBuild) {
    // Below config/extensions/typelist applies only outside customer builds, while below
    // config/metadata/typelist always applies. The folder config/extensions/typelist itself always
    // applies, and config/metadata/typelist itself only outside customer builds.
    return (StudioUtilities.isUnderPath(selection, "config/extensions/typelist") && !isCustomerBuild)
            || StudioUtilities.isUnderPath(selection, "config/metadata/typelist")
            || StudioUtilities.isAtPath(selection, "config/extensions/typelist")
            || (StudioUtilities.isAtPath(selection, "config/metadata/typelist") && !isCustomerBuild);
  }
}
