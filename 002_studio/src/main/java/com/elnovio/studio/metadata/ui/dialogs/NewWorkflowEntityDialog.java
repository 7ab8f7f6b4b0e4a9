/*
 * Builds a new-entity dialog for workflow subtypes. The constructor registers, under the same
 * "subtype" key it passes to the parent, a component whose supertype picker offers only non-final
 * workflow entities and whose validation rejects any supertype that is not a workflow entity.
 * Enabling the dialog toggles the name field and that component together, and it changes their
 * backgrounds only when the state actually flips. Callers read the validation message and the
 * entity name, then call createNewEntity to build the file in a chosen directory.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.metadata.entity.creation.NewEntityDialog;
import com.elnovio.studio.metadata.entity.creation.NewSubtypeComponent;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.dialog.NewWorkflowDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.awt.Color;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.UIManager;

public class NewWorkflowEntityDialog extends NewEntityDialog {

  public NewWorkflowEntityDialog(Frame owner, final Module module, VirtualFile parentFolder) throws HeadlessException {
    super(owner, module, "subtype", parentFolder);
    // The anonymous component is stored under the key given to the parent constructor, so lookups
    // by "subtype" reach these workflow-specific overrides.
    _newEntityComponentMap.put("subtype", new NewSubtypeComponent(module, this, parentFolder) {

      @Override
      protected EntitySelectionDialog createEntitySelectionDialog() {
        EntitySelectionDialog selectionDialog = new EntitySelectionDialog(
          WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.Supertype"),
          UIUtil.getFrame(),
          _module, null) {
          @Override
          protected boolean checkEntity(String entity) {
            // Entities the base check accepts are filtered further: Boolean.valueOf yields true
            // only for "true" in any case, so a null or missing "final" attribute keeps the entity
            // eligible before the workflow test.
            if (super.checkEntity(entity)) {
              // final entities cannot be used as a supertype
              if (Boolean.valueOf(AggregateReader.forEntityName(_module.getProject(), entity).get("final"))) {
                return false;
              }
              return NewWorkflowDialog.isWorkflowEntitiy(_module, entity);
            }
            return false;
          }
        };
        return selectionDialog;

      }

      @Override
      public void setEnabled(boolean enabled) {
        boolean oldEnabled = this.isEnabled();
        super.setEnabled(enabled);
        // Acting only on a real change avoids redundant updates; disabled fields take the
        // look-and-feel "control" colour and enabled ones white.
        if (enabled != oldEnabled) {
          _entityDescField.setEnabled(enabled);
          _supertypeField.setEnabled(enabled);
          _supertypeButton.setEnabled(enabled);

          _finalCheckBox.setEnabled(enabled);

          final Color color = enabled ? Color.WHITE : UIManager.getColor("control");
          _entityDescField.setBackground(color);
          _supertypeField.setBackground(color);
        }
      }

      @Override
      public String validate() {
        String message = super.validate();
        if (message != null) {
          return message;
        }
        // The picker's filter governs only what the selection dialog offers, not what the field
        // holds, so the supertype text is checked again here once the base validation has passed.
        String supertype = _supertypeField.getText();
        boolean isWorkflow = NewWorkflowDialog.isWorkflowEntitiy(_module, supertype);
        if (!isWorkflow) {
          return "Selected supertype is not a workflow entity or workflow subtype entity.";
        }
        return null;
      }

    });
  }

  @Override
  public void setEnabled(boolean enabled) {
    boolean oldEnabled = this.isEnabled();
    super.setEnabled(enabled);
    if (enabled != oldEnabled) {
      _nameField.setEnabled(enabled);
      _newEntityComponent.setEnabled(enabled);

      final Color color = enabled ? Color.WHITE : UIManager.getColor("control");
      _nameField.setBackground(color);
    }
  }

  /**
   * Returns the current component's message unchanged, or null when it reports no problem.
   */
  public String getValidationMessage() {
    String message = _newEntityComponent.validate();
    if (message != null) {
      return message;
    }
    return null;
  }

  public String getEntityName() {
    return _nameField.getText();
  }

  /**
   * Delegates to the parent's createEntityNode for the given directory.
   */
  public PsiFile createNewEntity(PsiDirectory dir) {
    return createEntityNode(dir);
  }

}
