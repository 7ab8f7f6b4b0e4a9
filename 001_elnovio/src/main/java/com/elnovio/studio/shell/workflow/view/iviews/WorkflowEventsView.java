/*
 * A step detail view that lists the step's event children as a two-column table of entity name and
 * event name. It serves as its own list model, in the same pattern as the assert view. The list is
 * built in generateMainPanel, rows are read from and added to the step's EVENTS child list, and
 * displayLabelChanged keeps the count in the display name current. Unlike the other list views
 * here, the entity column's Gosu editor uses the symbol table of a workflow script context created
 * from the step's process, not the view's local symbols.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.EventNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Font;
import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WorkflowEventsView extends WorkflowStepView implements WorkflowListPanelModel
{
	/**
	 * Created by generateMainPanel; commitChanges and getListPanel depend on it being set first.
	 */
	private WorkflowListPanel events;

	private IResourceTree _resourceTree;

	public WorkflowEventsView( final WorkflowProcessController controller, final StepNode step, IResourceTree resourceTree )
	{
		super( controller, step );
		_resourceTree = resourceTree;
	}

	public String getDisplayName()
	{
		// The display name carries the live event count.
		return StudioDisplayKeys.instance().resolve( "WorkflowEventsView.Events__", new String[] { Integer.toString( getList().size() ) } );
	}

	public Icon getIcon( final int iTypeFlags )
	{
		return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_events.png" );
	}

	protected JComponent generateMainPanel()
	{
		final WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
		// Two explanatory notes appear above the table as read-only labels.
		final JLabel label = fields.addReadOnlyTextField( null, StudioDisplayKeys.instance().resolve( "WorkflowEventsView._Events_execute_immediately_AFT" ), 1 );
		final JLabel label2 = fields.addReadOnlyTextField( null, StudioDisplayKeys.instance().resolve( "WorkflowEventsView._Entity_name_must_be_one_of_the" ), 1 );
		// The notes are set in italics, derived from the label's current font, to separate them
		// from the editable rows.
		label.setFont( label.getFont().deriveFont( Font.ITALIC ) );
		label2.setFont( label.getFont().deriveFont( Font.ITALIC ) );
		events = fields.addListPanel( null, this, 1 );
		return fields.wrapInScrollPane();
	}

	public void commitChanges() throws IOException
	{
		events.commitChanges();
	}

	public boolean columnHeaderVisible()
	{
		return true;
	}

	public String[] getColumns()
	{
		return new String[] {
				StudioDisplayKeys.instance().resolve( "WorkflowEventsView.Entity_Name" ),
				StudioDisplayKeys.instance().resolve( "WorkflowEventsView.Event_Name" )
		};
	}

	public List getList()
	{
		// This is the same EVENTS child list that removeListElement indexes, so row positions
		// match list positions.
		return getStep().getChildList( StepNode.EVENTS );
	}

	public Object newListElement()
	{
		final EventNode wfEvent = getStep().addNewEvent();

		// Refreshes the label so the displayed count includes the new event.
		displayLabelChanged();

		return wfEvent;
	}

	/**
	 * Removes an entry in the list, specified by the index.
	 *
	 * @param index The index to remove
	 */

	public void removeListElement( final int index )
	{
		// The index refers to the EVENTS child list returned by getList.
		final EventNode removeEvent = (EventNode) getStep().getChildList( StepNode.EVENTS ).get( index );
		getStep().removeChildElement( removeEvent );

		displayLabelChanged();
	}

	public JComponent[] buildFields( final Object rowData, final WorkflowListPanel panel )
	{
		final EventNode wfEvent = (EventNode) rowData;

		// The entity editor comes first and the event name field second; commitChanges casts
		// fields[0] and fields[1] in this order. A new script context is created for each row to
		// supply the entity editor's symbols.
		return new JComponent[]{panel.buildGosuAttribute( wfEvent.getEntity(), WorkflowScriptContext.createtSymbolSetWithContext( getStep().getWorkflowProcess() ).getSymbolTable(), true ),
				panel.buildWorkflowTextField( wfEvent.getName() ) };
	}

	public void commitChanges( final JComponent[] fields, final Object rowData )
	{
		final EventNode wfEvent = (EventNode) rowData;
		// Both values are written unconditionally, even when a field is empty.
		wfEvent.setEntity( ((GosuField) fields[0]).getText() );
		wfEvent.setName( ((JTextField) fields[1]).getText() );
	}

	public WorkflowListPanel getListPanel()
	{
		return events;
	}

	public int getMinRows()
	{
		return 0;
	}

	@Override
	public IResourceTree getResourceTree() {
		return _resourceTree;
	}
}
