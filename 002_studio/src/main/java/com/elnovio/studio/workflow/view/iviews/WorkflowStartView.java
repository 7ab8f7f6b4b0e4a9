/*
 * Edits the workflow's start element. A combo box for choosing the first step sits above a
 * captioned script editor holding the start script. generateMainPanel creates both controls, and
 * commitChanges copies the chosen step's id and the script text back into the start element. The
 * script is written only when either the editor or the stored text is non-empty, so an absent
 * script is not turned into an empty one.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Start;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowStartResourceTree;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

public class WorkflowStartView extends AbstractWorkflowView {

  private JComboBox _firstStep;
  private WorkflowScriptEditor _scriptEditor;

  public WorkflowStartView(StudioEditor editor, WorkflowProcessController controller, WorkflowStartResourceTree resourceTree) {
    super(editor, controller);
    WorkflowStartResourceTree _resourceTree = resourceTree;
  }

  @Override
  public String getDisplayName() {
    return WorkflowBundle.message("WorkflowStartView._Start_");
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_START;
  }

  @Override
  protected JComponent generateMainPanel() {
    Start start = getWorkflowProcess().getStart();
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
    // The combo is seeded with the current first-step id, and its items are Step objects, which
    // commitChanges casts them to.
    _firstStep = fields.addStepIdComboBox(WorkflowBundle.message("WorkflowStartView.First_Step"), StudioDomUtil.get(start.getFirstStep()), true, 1);

    String label = WorkflowBundle.message("WorkflowStartView.Start_script");
    // The script editor is bound to the start element itself, whose text holds the start script.
    _scriptEditor = WorkflowScriptEditor.createScriptEditor(start, this, false);

    JPanel combinedPanel = new JPanel(new BorderLayout());

    JLabel caption = new JLabel(label);
    caption.setFont(getFont().deriveFont(Font.BOLD));
    // The caption is bold and inset 30 pixels from the left.
    caption.setBorder(new EmptyBorder(0, 30, 0, 0));

    JPanel combinedEditorLabel = new JPanel(new BorderLayout());
    combinedEditorLabel.add(caption, BorderLayout.NORTH);
    combinedEditorLabel.add(_scriptEditor.getComponent(), BorderLayout.CENTER);

    // Fields take the north edge, and the caption-plus-editor panel is added without a constraint,
    // so BorderLayout places it in the center and it gets the remaining space.
    combinedPanel.add(fields, BorderLayout.NORTH);
    combinedPanel.add(combinedEditorLabel);


    return combinedPanel;
  }

  @Override
  public void commitChanges() {
    Start start = getWorkflowProcess().getStart();
    // Nothing is written when the panel was never built or no step is selected, so the stored
    // first step stays as it was.
    if (_firstStep != null && _firstStep.getSelectedItem() != null) {
      // The selected Step's id, not the Step object, is stored as the first-step value.
      StudioDomUtil.set(getProject(), start.getFirstStep(), StudioDomUtil.get(((Step) _firstStep.getSelectedItem()).getId()));
    }
    // If both sides are empty, for example editor "" and stored text null, nothing is written.
    // Otherwise the editor text replaces the stored text, which clears it when the editor is
    // emptied.
    if (!StringUtils.isEmpty(_scriptEditor.getText()) || !StringUtils.isEmpty(start.getText())) {
      start.setText(_scriptEditor.getText());
    }
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return getWorkflowProcess().getStart();
  }
}
