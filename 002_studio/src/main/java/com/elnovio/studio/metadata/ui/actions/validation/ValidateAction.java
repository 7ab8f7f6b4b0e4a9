/*
 * Wraps one editor action: triggering it saves the document that the given editor context finds,
 * through the platform's FileDocumentManager, and does nothing else.
 */
package com.elnovio.studio.metadata.ui.actions.validation;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;

public class ValidateAction extends AnAction
{
  private EditorContext context;
  private static final Logger LOGGER = Logger.getInstance("metadata");

  public ValidateAction(EditorContext context) {
    // The bundle key supplies the visible text; no description is passed, and the verify icon is
    // shown.
    super(StudioBundle.message("Metadata.Action.Validate"),
      null,
      MetadataIcons.VERIFY);
    this.context = context;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    FileDocumentManager.getInstance().saveDocument(context.findDocument());
  }
}
