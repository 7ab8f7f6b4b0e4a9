/*
 * Shows a workflow step's events as an editable two-column table and writes edits back into the
 * step's model. generateMainPanel builds a list panel and passes this view in as the list model.
 * The panel then calls back getList, newListElement, removeListElement, buildFields and the
 * per-row commitChanges. Adding and removing events run as write actions on the project. The
 * view-level commitChanges forwards to the list panel, so generateMainPanel must have run before
 * any commit.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Event;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Computable;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WorkflowEventsView extends WorkflowStepView implements WorkflowListPanelModel<Event> {
  /**
   * Assigned in generateMainPanel and null until then; commitChanges and getListPanel both rely on
   * it being set.
   */
  private WorkflowListPanel events;

  public WorkflowEventsView(StudioEditor workflowEditor, WorkflowProcessController controller, Step step) {
    super( workflowEditor, controller, step );
  }

  public String getDisplayName() {
    // The tab title carries the current event count: a step with 3 events passes "3" into the
    // bundle message. An invalid step shows 0 because getList returns an empty list.
    return WorkflowBundle.message("WorkflowEventsView.Events__", Integer.toString( getList().size() ));
  }

  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW_EVENTS;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    JLabel label  = fields.addReadOnlyTextField( null, WorkflowBundle.message("WorkflowEventsView._Events_execute_immediately_AFT"), 1 );
    JLabel label2 = fields.addReadOnlyTextField( null, WorkflowBundle.message("WorkflowEventsView._Entity_name_must_be_one_of_the"), 1 );
    // Both read-only hint lines are shown in italics to set them apart from the editable rows
    // below.
    label.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    label2.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    // The view passes itself as the model, so the list panel uses the callbacks in this class to
    // read, add, remove, render and commit rows.
    this.events = fields.addListPanel( null, this, 1 );
    return fields.wrapInScrollPane();
  }

  public void commitChanges() {
    events.commitChanges();
  }

  @Override
  public boolean columnHeaderVisible() {
    return true;
  }

  @Override
  public String[] getColumns() {
    return new String[]{WorkflowBundle.message("WorkflowEventsView.Entity_Name"), WorkflowBundle.message("WorkflowEventsView.Event_Name")};
  }

  public List getList() {
    Step step = getStep();
    // An invalid step yields an empty list, so no rows are shown and no events are read from the
    // step.
    return step.isValid() ? step.getEvents() : Collections.emptyList();
  }

  public Event newListElement() {
    // Model changes must happen inside a write action. The computable returns the event the step
    // created, so the panel can add a row for it.
    return ExecutionUtil.runWriteAction( getProject(), (Computable<Event>)() -> getStep().addNewEvent() );
  }

  public void removeListElement( final int index ) {
    // The index refers to the step's current event list. The event is undefined in the model
    // rather than dropped from a local copy.
    ExecutionUtil.runWriteAction( getProject(), (Runnable)() -> getStep().getEvents().get( index ).undefine() );
  }

  public JComponent[] buildFields( Event event, WorkflowListPanel panel ) {
    // The column order must match getColumns and the per-row commitChanges. Index 0 is the entity
    // expression editor and index 1 is the plain event-name field.
    return new JComponent[]{panel.buildGosuAttribute( event.getEntity(), true ),
      panel.buildWorkflowTextField( StudioDomUtil.get(event.getName() ) )};
  }

  public void commitChanges( JComponent[] fields, Event event ) {
    // The entity cell is an editor component, not a text field. Its text is read from the document
    // of the editor that the component returns for the editor data key.
    StudioDomUtil.set( getProject(), event.getEntity(), ((Editor)PlatformDataKeys.EDITOR.getData( (DataProvider)fields[0] ))
      .getDocument()
      .getText() );
    StudioDomUtil.set( getProject(), event.getName(), ((JTextField)fields[1]).getText() );
  }

  public WorkflowListPanel getListPanel() {
    return events;
  }

  public int getMinRows() {
    // A step may have no events at all, so the table can be empty.
    return 0;
  }
}
