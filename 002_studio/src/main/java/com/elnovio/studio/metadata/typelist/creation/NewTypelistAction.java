/*
 * Creates a brand-new typelist file. `shouldEnable` allows the action at
 * config/extensions/typelist, and at config/metadata/typelist outside customer builds.
 * `createTypelistResource` resolves the target folder, shows `NewTypelistDialog`, and passes the
 * validated name and description to `TypelistCreationUtil.create`. A missing folder, a cancelled
 * dialog or an `IOException` all return null, so the base class opens nothing.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class NewTypelistAction extends AbstractCreateTypelistAction {

  public static final String TYPELIST = TypelistBundle.message("NewTypelistDialog.NewTypelist");

  public NewTypelistAction() {
    super(TYPELIST, TYPELIST);
  }

  @Override
  protected boolean shouldEnable(VirtualFile selection, boolean isCustomerBuild) {
    return StudioUtilities.isAtPath(selection, "config/extensions/typelist") ||
            (StudioUtilities.isAtPath(selection, "config/metadata/typelist") && !isCustomerBuild);
  }

  @Override
  protected VirtualFile createTypelistResource(Module module, VirtualFile selection, AnActionEvent e) {
    // The folder comes from the event's selected file through `FileUtil.getFolder`; if that is
    // null, the method returns before any dialog appears.
    final VirtualFile parent = FileUtil.getFolder(e.getData(PlatformDataKeys.VIRTUAL_FILE));
    if (parent == null) {
      return null;
    }
    final NewTypelistDialog dlg = new NewTypelistDialog(UIUtil.getFrame(), module);
    dlg.setVisible(true);
    if (dlg.isOk()) {
      // The name has already passed `setOk` validation by the time `isOk` is true.
      String typelistName = dlg.getInputName();
      String description = dlg.getDescription();

      try {
        return TypelistCreationUtil.create(module, typelistName, description, parent);
      } catch (IOException ex) {
        LOG.error(ex);
        return null;
      }
    }
    return null;
  }
}
