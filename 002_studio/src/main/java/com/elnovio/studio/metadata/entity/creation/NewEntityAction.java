/*
 * Creates a new entity file through the new-entity dialog in a selected entity folder, and the
 * base action then opens it. Creation happens only when the dialog returns OK and the folder
 * resolves to a PSI directory; otherwise null is returned.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class NewEntityAction extends AbstractCreateEntityAction {
  public static final String ENTITY = EntityBundle.message("NewEntityDialog.New_Entity");

  public NewEntityAction() {
    super(ENTITY, ENTITY);
  }

  @Override
  protected boolean shouldEnable(VirtualFile virtualFile, boolean isCustomerBuild) {
    // Shown at config/extensions/entity, and at config/metadata/entity only outside customer
    // builds. Unlike the extend action, folders beneath these paths do not qualify.
    return StudioUtilities.isAtPath(virtualFile, "config/extensions/entity")
        || (StudioUtilities.isAtPath(virtualFile, "config/metadata/entity") && !isCustomerBuild);
  }

  @Override
  protected PsiFile createEntityResource(Module module, VirtualFile virtualFile, AnActionEvent e) {
    // If the selection gives no folder, no dialog is shown.
    VirtualFile directory = FileUtil.getFolder(e.getData(PlatformDataKeys.VIRTUAL_FILE));
    if (directory == null) {
      return null;
    }

    NewEntityDialog dlg = new NewEntityDialog(UIUtil.getFrame(), module, directory);
    dlg.setVisible(true);

    if (dlg.isOk()) {
      PsiDirectory psiDirectory = PsiManager.getInstance(module.getProject()).findDirectory(directory);
      if (psiDirectory != null) {
        return dlg.createEntityNode(psiDirectory);
      }
    }

    return null;
  }
}
