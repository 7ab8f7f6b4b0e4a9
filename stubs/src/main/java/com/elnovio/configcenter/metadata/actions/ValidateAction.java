// Stand-in for the application platform's action validating a metadata file (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Runs the controller's validation, which fills the editor's list of validation errors. */
public class ValidateAction extends AnAction {
  private final TypelistMetadataController myController;

  public ValidateAction(TypelistMetadataController controller) {
    super("Validate");
    myController = controller;
  }

  public void actionPerformed(AnActionEvent e) {
    myController.validate();
  }
}
