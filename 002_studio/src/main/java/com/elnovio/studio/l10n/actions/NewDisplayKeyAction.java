/*
 * Adds a menu action that opens `DisplayKeyDialog` with an empty key name, for the module of the
 * selected file. `update` shows and enables the action only when the selected file's name is
 * recognised as a display bundle. Because of that, `actionPerformed` normally runs with a file
 * selected, while an editor may still be absent.
 */
package com.elnovio.studio.l10n.actions;

import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.l10n.DisplayKeyDialog;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Menu item to create a new display key.
 *
 */
public class NewDisplayKeyAction extends AnAction
{
  public NewDisplayKeyAction()
  {
    super(DisplayKeyBundle.message("Action.CreateDisplayKey"));
  }

  public void actionPerformed(AnActionEvent event)
  {
    final Editor editor = event.getData( PlatformDataKeys.EDITOR );
    VirtualFile f = event.getData( PlatformDataKeys.VIRTUAL_FILE );

    // The module is looked up from the selected file, so the new key belongs to that file's
    // module.
    Module module = ModuleUtil.findModuleForFile( f, event.getProject() );

    // Without an open editor, the dialog gets a null parent component.
    new DisplayKeyDialog( module, "", null, editor == null ? null : editor.getComponent(), false, DisplayKeyBundle.message( "DisplayKeyDialog.Create_Display_Key" ), DisplayKeyDialog.FocusOn.FIRST_VALUE, true );
  }

  public void update(AnActionEvent event)
  {
    VirtualFile f = event.getData( PlatformDataKeys.VIRTUAL_FILE );
    // A null file, as when nothing is selected, leaves the action hidden and disabled.
    boolean available = f != null && GosuI18nUtil.isDisplayBundle( f.getName() );

    Presentation presentation = event.getPresentation();
    presentation.setVisible( available );
    presentation.setEnabled( available );
    presentation.setIcon( AllIcons.FileTypes.Properties );
  }
}
