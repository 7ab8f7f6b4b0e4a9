/*
 * Branch view for a go transition. It adds an editable condition expression to the fields built by
 * the base branch view. On commit, it writes the condition back after the base fields have been
 * committed.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Go;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class WorkflowGoView extends WorkflowBranchView {
  private LightweightPsiAwareEditor _condition;

  public WorkflowGoView( StudioEditor editor, WorkflowProcessController controller, Go branch) {
    super( editor, controller, branch );
  }

  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_PATH_ARROW;
  }

  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel) {
    Go go = (Go)_branch;
    // The condition editor is bound to the branch's if attribute and is kept for reading its text
    // in commitChanges.
    _condition = fieldsPanel.addGosuField( WorkflowBundle.message( "WorkflowGoView.Condition" ), go.getIf(), 3, false, true );
  }

  public void commitChanges() {
    super.commitChanges();

    Go branch = (Go) getBranch();
    // The condition is written only if either the stored or the typed condition is non-empty. An
    // absent condition is not created as an empty value, but clearing an existing one is saved.
    if( !StringUtils.isEmpty( StudioDomUtil.get( branch.getIf() ) ) ||
        !StringUtils.isEmpty( _condition.getText() ))
    {
      StudioDomUtil.set( getProject(), branch.getIf(), _condition.getText() );
    }
  }
}
