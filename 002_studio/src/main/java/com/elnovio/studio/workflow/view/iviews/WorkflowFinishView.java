/*
 * Edits the workflow process's finish script in a captioned script editor and writes the text back
 * to the process's finish resource on commit. generateMainPanel creates the editor bound to that
 * resource, so commitChanges requires the panel to have been generated first.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowFinishResourceTree;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

public class WorkflowFinishView extends AbstractWorkflowView {
  /**
   * Created in generateMainPanel and null before that.
   */
  private WorkflowScriptEditor _scriptEditor;

  public WorkflowFinishView( StudioEditor editor, WorkflowProcessController controller, WorkflowFinishResourceTree resourceTree ) {
    super( editor, controller );
  }

  public String getDisplayName() {
    return WorkflowBundle.message( "WorkflowFinishView._Finish_" );
  }

  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW_FINISH;
  }

  protected JComponent generateMainPanel() {
    String label = WorkflowBundle.message( "WorkflowFinishView.Finish_script" );
    JPanel combinedPanel = new JPanel( new BorderLayout() );
    JLabel caption = new JLabel( label );
    caption.setFont( getFont().deriveFont( Font.BOLD ) );
    // A 30-pixel left inset indents the bold caption; the other sides have no border.
    caption.setBorder( new EmptyBorder( 0, 30, 0, 0 ) );
    _scriptEditor = WorkflowScriptEditor.createScriptEditor( getWorkflowProcess().getFinish(), this, false );
    combinedPanel.add( caption, BorderLayout.NORTH );
    combinedPanel.add( _scriptEditor.getComponent() );
    return combinedPanel;
  }

  public void commitChanges() {
    // The text is written only when the editor or the stored finish text is non-blank. If both are
    // blank, nothing is written. If the editor is blank but the stored text is not, the empty text
    // is saved, so clearing an existing script still takes effect.
    if( !StringUtils.isBlank( _scriptEditor.getText() ) || !StringUtils.isBlank( getWorkflowProcess().getFinishText() ) ) {
      getWorkflowProcess().getFinish().setText( _scriptEditor.getText() );
    }
  }

  /**
   * The main view matches detail views to outline nodes by this resource's id, so this view maps
   * to the process's finish node.
   */
  public com.elnovio.studio.workflow.model.WorkflowResource getWorkflowResource() {
    return getWorkflowProcess().getFinish();
  }
}
