/*
 * Extends the branch editor for a timeout path with a time-delta text field and an absolute-time
 * expression field. Both fields are created in addExtraFields and read back in commitChanges,
 * which first lets the base branch view commit its own fields.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowTimeoutView extends WorkflowBranchView
{
  private JTextField _timeDelta;
  private LightweightPsiAwareEditor _timeAbsolute;

  /**
   * @param editor editor managing this view
   */
  public WorkflowTimeoutView( StudioEditor editor, WorkflowProcessController controller, Timeout timeout )
  {
    super( editor, controller, timeout );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOWICON_PATH_CLOCK;
  }

  @Override
  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel )
  {
    // _branch is taken to be the Timeout passed to the constructor.
    Timeout timeout = (Timeout)_branch;
    _timeDelta = fieldsPanel.addTextField( WorkflowBundle.message( "WorkflowTimeoutView.Time_Delta" ), timeout.getTimeDelta(), 3 );
    _timeAbsolute = fieldsPanel.addGosuField( WorkflowBundle.message( "WorkflowTimeoutView.Time_Absolute" ), timeout.getTimeAbsoluteAttr(), 3, false, false );
  }

  public void commitChanges()
  {
    super.commitChanges();
    Timeout timeout = (Timeout)getBranch();
    // A value is written only if the field or the stored value is non-empty. An untouched empty
    // field therefore leaves an unset attribute alone, while clearing a value that was set still
    // writes the empty text. For example, an empty field with a stored delta of "5" writes "".
    if( !StringUtils.isEmpty( _timeDelta.getText() ) || !StringUtils.isEmpty( timeout.getTimeDelta() ) )
    {
      timeout.setTimeDelta( _timeDelta.getText() );
    }
    // The same rule applies to the absolute time. The field is compared with getTimeAbsolute, even
    // though it was filled from getTimeAbsoluteAttr.
    if( !StringUtils.isEmpty( _timeAbsolute.getText() ) || !StringUtils.isEmpty( timeout.getTimeAbsolute() ) )
    {
      timeout.setTimeAbsolute( _timeAbsolute.getText() );
    }
  }
}
