/*
 * A trigger detail view that lists the trigger's availability checks as a single-column table of
 * Gosu conditions, with no column header. It serves as its own list model. getList returns the
 * trigger's availability checks, newListElement appends a new AvailableNode as a child of the
 * trigger, and removeListElement removes an element by index. Row edits are stored in each node's
 * TEST attribute. It extends WorkflowBranchView but overrides generateMainPanel and commitChanges
 * without calling super, so only the list is shown and committed.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.AvailableNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowTriggerResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class WorkflowAvailableView extends WorkflowBranchView implements WorkflowListPanelModel
{
    /**
     * Created by generateMainPanel; commitChanges and getListPanel use it only after the panel
     * exists.
     */
    private WorkflowListPanel _availableList;
    private WorkflowTriggerResourceTree _resourceTree;

    public WorkflowAvailableView( final WorkflowProcessController controller, final TriggerNode trigger, WorkflowTriggerResourceTree resourceTree)
    {
        super( controller, trigger );
        _resourceTree = resourceTree;
    }

    public String getDisplayName()
    {
        return StudioDisplayKeys.instance().resolve( "WorkflowAvailableView.Available__", new String[]{ Integer.toString( getList().size() ) } );
    }

    public Icon getIcon( final int iTypeFlags )
    {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_available.png" );
    }

    protected JComponent generateMainPanel()
    {
        final WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
        _availableList = fields.addListPanel( null, this, 1 );
        return fields.wrapInScrollPane();
    }

    public void commitChanges() throws IOException
    {
        _availableList.commitChanges();

    }

    public TriggerNode getTrigger()
    {
        // The constructor stores a TriggerNode as the branch, and this class never reassigns it,
        // so the downcast holds.
        return (TriggerNode) getBranch();
    }

    public boolean columnHeaderVisible()
    {
        return false;
    }

    public String[] getColumns()
    {
        return new String[]{StudioDisplayKeys.instance().resolve( "WorkflowAvailableView.Condition" )};
    }

    public List getList()
    {
        // Both the count in the display name and the index in removeListElement refer to this list
        // of availability checks.
        return getTrigger().getAvailabilityChecks();
    }

    public Object newListElement()
    {
        final AvailableNode available = new AvailableNode();
        getTrigger().addChild( available );
        // Refreshes the label so the displayed count reflects the added check.
        displayLabelChanged();
        return available;
    }

    /**
     * Removes an entry in the list, specified by the index.
     *
     * @param index The index to remove
     */

    public void removeListElement( final int index )
    {
        // The indexed element is cast to PLXMLNode because removeChildElement takes a node, not a
        // list position.
        getTrigger().removeChildElement( (PLXMLNode) getTrigger().getAvailabilityChecks().get( index ) );
        displayLabelChanged();
    }

    public JComponent[] buildFields( final Object rowData, final WorkflowListPanel panel )
    {
        final AvailableNode available = (AvailableNode) rowData;
        // One field per row: a Gosu editor over the TEST attribute with this view's local symbols,
        // read back as fields[0] on commit.
        return new JComponent[]{panel.buildGosuAttribute( available.getAttributeValue( AvailableNode.TEST ), getLocalSymbols(), true )};
    }

    public void commitChanges( final JComponent[] fields, final Object rowData )
    {
        final AvailableNode available = (AvailableNode) rowData;
        // An empty condition is not written, so clearing the field leaves the previous TEST value
        // on the node.
        if( !StringUtils.isEmpty( ((GosuField) fields[0]).getText() ) )
        {
            available.setAttributeValue( AvailableNode.TEST, ((GosuField) fields[0]).getText() );
        }
    }

    public WorkflowListPanel getListPanel()
    {
        return this._availableList;
    }

    public int getMinRows()
    {
        // Zero minimum rows allows a trigger with no availability checks.
        return 0;
    }

	@Override
	public WorkflowTriggerResourceTree getResourceTree() {
		return _resourceTree;
	}
}
