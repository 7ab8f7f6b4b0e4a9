/*
 * Asks whether to create a new Workflow subtype entity or to pick an existing Workflow subtype,
 * using two radio buttons that a shared change listener keeps mutually exclusive. The new-entity
 * option embeds the controls of a NewWorkflowEntityDialog; the other lists subtype names taken
 * from EntityIndex. The selection enables one section, disables the other, and relabels OK as Next
 * for the new-entity path. setOk validates the active section, and callers then read isNewEntity
 * and getEntityName, plus createNewEntity for a new entity.
 */
package com.elnovio.studio.workflow.dialog;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.dialog.TypeSelectionPane;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.ui.dialogs.NewWorkflowEntityDialog;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewWorkflowDialog extends AbstractOkCancelDialog {
  private TypeSelectionPane _typePane;
  private JRadioButton _newWorkflow;
  private JRadioButton _selectWorkflow;

  /**
   * Only its controls are used, placed into this dialog's box; it is created in createCenterPanel
   * and is null before that.
   */
  private NewWorkflowEntityDialog _newEntityDialog;

  private final Module _module;
  private VirtualFile _parentFolder;

  public NewWorkflowDialog(Frame owner, Module module, VirtualFile parentFolder) throws HeadlessException {
    super(owner, WorkflowBundle.message("NewWorkflowDialog.New_Workflow"), true);
    _module = module;
    _parentFolder = parentFolder;

    configUi();
  }

  /**
   * Checks whether the given entity is Workflow or one of its subtypes.
   *
   * @param module the active module
   * @param entityName the entity to check
   * @return true if the entity is Workflow or inherits from it
   */
  public static boolean isWorkflowEntitiy(Module module, String entityName) {
    // Walks up the supertype chain recursively: for A extends B extends Workflow, A leads to B,
    // then to Workflow, which returns true; a chain that ends without reaching Workflow returns
    // false.
    if ("Workflow".equals(entityName)) {
      return true;
    }
    String supertype = EntityIndex.getSuperTypeEntityName(module.getModuleWithDependenciesAndLibrariesScope(true), entityName);
    if (supertype != null) {
      return isWorkflowEntitiy(module, supertype);
    }
    return false;
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    Box box = new Box(BoxLayout.PAGE_AXIS);
    // One border instance is shared by both sections: a 20-pixel left indent around an etched
    // frame with 4-pixel padding.
    Border border = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5, 20, 0, 0),
            BorderFactory.createCompoundBorder(BorderFactory
                    .createEtchedBorder(), BorderFactory
                    .createEmptyBorder(4, 4, 4, 4))
    );

    _newWorkflow = new JRadioButton(WorkflowBundle.message("NewWorkflowDialog.NewWorkflowSubtypeEntity"));
    _newWorkflow.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_newWorkflow);

    Box newBox = new Box(BoxLayout.PAGE_AXIS);
    newBox.setBorder(border);
    _newEntityDialog = new NewWorkflowEntityDialog((Frame) getOwner(), _module, _parentFolder);
    _newEntityDialog.createControls(newBox);
    box.add(newBox);

    _selectWorkflow = new JRadioButton(WorkflowBundle.message("NewWorkflowDialog.NewWorkflowProcess"));
    _selectWorkflow.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_selectWorkflow);

    Box selectBox = new Box(BoxLayout.PAGE_AXIS);
    selectBox.setBorder(border);
    List<String> workflows = EntityIndex.getSubtypeNames(_module.getModuleWithDependenciesAndLibrariesScope(true), "Workflow");
    _typePane = new TypeSelectionPane(workflows, true) {
      protected ListCellRenderer getListCellRenderer() {
        // Shows only the text after the last dot, so a qualified name such as a.b.MyFlow appears
        // as MyFlow and a name without dots is shown whole; focus is passed as false, so no focus
        // border is drawn.
        ListCellRenderer renderer = (list, value, index, isSelected, cellHasFocus) -> {
          String qname = value.toString();
          int idx = qname.lastIndexOf('.');
          String relativeName;
          if (idx < 0) {
            relativeName = qname;
          } else {
            relativeName = qname.substring(idx + 1);
          }
          String html = "<html>" + relativeName + "</html>";
          return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
        };
        return renderer;
      }
    };

    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    selectBox.add(_typePane);
    box.add(selectBox);

    ChangeListener radioChangeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Remove listeners while doing radio logic to avoid recursion
        _newWorkflow.removeChangeListener(this);
        _selectWorkflow.removeChangeListener(this);
        try {
          // Each button sets the other to its opposite, which gives radio behaviour without a
          // ButtonGroup.
          if (e.getSource() == _newWorkflow) {
            _selectWorkflow.setSelected(!_newWorkflow.isSelected());
          } else if (e.getSource() == _selectWorkflow) {
            _newWorkflow.setSelected(!_selectWorkflow.isSelected());
          }
          boolean enabled = _newWorkflow.isSelected();
          _newEntityDialog.setEnabled(enabled);
          enabled = _selectWorkflow.isSelected();
          _typePane.setEnabled(enabled);

          updateOkButtonText();
        } finally {
          // Re-added in finally so an exception in the body cannot leave the two buttons unlinked.
          _newWorkflow.addChangeListener(this);
          _selectWorkflow.addChangeListener(this);
        }
      }
    };

    _newWorkflow.addChangeListener(radioChangeListener);
    _selectWorkflow.addChangeListener(radioChangeListener);

    // Fires the listener once, which deselects the other option, disables the type pane and sets
    // the OK label for the starting state.
    _newWorkflow.setSelected(true);

    panel.add(box, BorderLayout.CENTER);

    return panel;
  }

  private void updateOkButtonText() {
    // _btnOk can still be null when the listener first fires inside createCenterPanel;
    // createButtonPanel repeats this call after the base button panel is built.
    if (_btnOk != null) {
      String okTextKey = _newWorkflow.isSelected() ? StudioBundle.message("Button.Next") : StudioBundle.message("Button.OK");
      _btnOk.setText(okTextKey);
    }
  }

  @Override
  protected JComponent createButtonPanel() {
    // We want to know about the OK button creation
    JComponent result = super.createButtonPanel();

    updateOkButtonText();

    return result;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height the base class chose but fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {
    // Validates only the section currently chosen; on failure it shows an error and returns false
    // without reaching super.setOk.
    if (isNewEntity()) {
      String message = _newEntityDialog.getValidationMessage();
      if (message != null) {
        MessageDisplay.displayError(message);
        return false;
      }
    } else {
      String typeName = _typePane.getTypeName();
      if (typeName == null) {
        MessageDisplay.displayError(WorkflowBundle.message("NewWorkflowDialog.Please_enter_a_name_or_select_an"));
        return false;
      }
    }

    return super.setOk(bOk);
  }

  public boolean isNewEntity() {
    // False before createCenterPanel has run, because _newEntityDialog is still null then.
    return _newEntityDialog != null && _newWorkflow.isSelected();
  }

  public String getEntityName() {
    if (isNewEntity()) {
      return _newEntityDialog.getEntityName();
    }
    // On the existing-type path this is the type pane's selection, which setOk has already checked
    // for null.
    return _typePane.getTypeName();
  }

  public PsiFile createNewEntity(PsiDirectory directory) {
    // Meant for the new-entity path; file creation is handed to the embedded entity dialog.
    return _newEntityDialog.createNewEntity(directory);
  }
}
