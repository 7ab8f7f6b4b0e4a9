/*
 * Wraps the platform's save-all action. It first commits any pending edits in metadata UI editors.
 * When arrange-on-save is on, it then applies the on-save actions to every unsaved document, and
 * only after that delegates the actual save.
 */
package com.elnovio.studio.util.save;

import com.elnovio.studio.init.WrappedAction;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;

import org.jetbrains.annotations.NotNull;

public class StudioSaveAllAction extends WrappedAction {

  public StudioSaveAllAction(AnAction delegate) {
    super(delegate);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    MDUIUtils.forceCommitAllEditing();
    // Checking the setting here skips scanning unsaved documents when the feature is off.
    if (StudioSettings.getInstance().isArrangeOnSave()) {
      for (Document doc : FileDocumentManager.getInstance().getUnsavedDocuments()) {
        OnSaveAction.Registry.applyAll(doc);
      }
    }
    // The delegate runs last so the arranged content is what gets written.
    super.actionPerformed(e);
  }
}
