/*
 * Edits a message step by adding a destination ID field and an event name field to the shared step
 * form, then writing both back on commit. addAdditionalFields runs while the parent builds its
 * form and stores the two widgets. commitChanges reads those widgets, so it needs the form to have
 * been generated first. The companion tabs leave out the events view that the parent class offers.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowNumberField;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowMessageStepResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowMessageStepView extends WorkflowStepMainView
{
  private WorkflowNumberField _destID;
  private JTextField _eventName;

  public WorkflowMessageStepView(WorkflowProcessController controller, MessageStepNode step, WorkflowMessageStepResourceTree resourceTree)
  {
    super(controller, step, resourceTree);
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_message.gif");
  }

  @Override
  protected void addAdditionalFields(WorkflowFieldsPanel panel)
  {
    super.addAdditionalFields(panel);
    MessageStepNode step = (MessageStepNode)getStep();

    // The stored value is text, so it is parsed here only for display in the numeric field.
    String rawDestID = step.getAttributeValue( MessageStepNode.DEST_ID );
    Integer destID = null;
    // The isBlank check also rejects the empty string. isNumeric takes only digits, so "12" gives
    // 12 while "-3" or " 12" leave destID null, which shows as an empty field.
    if ( ! StringUtils.isBlank( rawDestID ) && StringUtils.isNumeric( rawDestID ) )
    {
      destID = Integer.parseInt( rawDestID );
    }
    _destID = panel.addIntField( StudioDisplayKeys.instance().resolve( "WorkflowMessageStepView.Destination_ID", new String[0] ), destID, true, 1 );
    _eventName = panel.addTextField( StudioDisplayKeys.instance().resolve( "WorkflowMessageStepView.Event_Name", new String[0] ),
        step.getAttributeValue( MessageStepNode.EVENT_NAME ), 1 );

  }

  public void commitChanges() throws IOException
  {
    // Runs first so that the description and scripts are written before the two message
    // attributes.
    super.commitChanges();
    MessageStepNode step = (MessageStepNode)getStep();
    // Stores the field's text as it stands; nothing on this side parses it back to a number.
    step.setAttributeValue( MessageStepNode.DEST_ID, _destID.getText() );
    step.setAttributeValue( MessageStepNode.EVENT_NAME, _eventName.getText() );
  }

  /**
   * Same tabs as the parent, minus the events view: asserts, notifications, localization.
   */
  public AbstractWorkflowView[] getAdditionalViews()
  {
    return new AbstractWorkflowView[]{createAssertsView(),
        createNotificationsView(), createStepLocalizationView()};
  }
}
