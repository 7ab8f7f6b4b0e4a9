/*
 * Main view for a message step. It adds destination-id and event-name fields to the base step
 * fields and writes them to the step on commit. It also supplies asserts, notifications and
 * localization views, which the main workflow view shows as extra tabs next to this one.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.MessageStep;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowNumberField;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowMessageStepResourceTree;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowMessageStepView extends WorkflowStepMainView {
  /**
   * Created in addAdditionalFields and read back in commitChanges.
   */
  private WorkflowNumberField _destID;
  private JTextField _eventName;

  public WorkflowMessageStepView( StudioEditor editor, WorkflowProcessController controller, MessageStep step, WorkflowMessageStepResourceTree resourceTree ) {
    super( editor, controller, step, resourceTree );
  }

  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_MESSAGE;
  }

  protected void addAdditionalFields( WorkflowFieldsPanel panel ) {
    super.addAdditionalFields( panel );
    MessageStep step = (MessageStep) getStep();

    // The stored id goes to text and back, so a missing id leaves the field empty. Null becomes ""
    // and destID stays null, while 42 becomes "42" and then 42.
    Integer intID = StudioDomUtil.get(step.getDestid());
    String rawDestID = intID != null ? intID.toString() : "";
    Integer destID = null;
    if( !StringUtils.isBlank( rawDestID ) && StringUtils.isNumeric( rawDestID ) ) {
      destID = Integer.parseInt( rawDestID );
    }

    _destID = panel.addIntField( WorkflowBundle.message( "WorkflowMessageStepView.Destination_ID" ),
                      destID, true, 1 );
    _eventName = panel.addTextField( WorkflowBundle.message( "WorkflowMessageStepView.Event_Name" ),
                            StudioDomUtil.get(step.getEventName()), 1 );
  }

  public void commitChanges() {
    super.commitChanges();

    MessageStep step = (MessageStep) getStep();
    // For an invalid step only the base commit has run; none of this view's fields are written.
    if( !step.isValid() ) {
      return;
    }

    // The event name is written before the id is parsed, so an unparsable id does not block saving
    // the name.
    StudioDomUtil.set( getProject(), step.getEventName(), _eventName.getText() );
    try {
      // An empty or non-numeric ID leaves the stored ID unchanged.
      int value = Integer.parseInt( _destID.getText() );
      StudioDomUtil.set( getProject(), step.getDestid(), value );
    }
    catch( NumberFormatException e ) {
      // Input such as "12a" or an empty field lands here and only shows a warning. The step keeps
      // its previous id and the commit is not aborted.
      MessageDisplay.displayWarning( WorkflowBundle.message( "NewStepDialog.Please_enter_a_numeric_message_desti" ) );
    }
  }

  public AbstractWorkflowView[] getAdditionalViews() {
    // The main workflow view adds these tabs in this order, after the tab for this step view.
    return new AbstractWorkflowView[]{createAssertsView(), createNotificationsView(), createStepLocalizationView()};
  }
}
