/*
 * An abstract detail view for one workflow branch. It shows the branch id and source step
 * read-only, and lets the user choose the target step, arrow visibility, a description and an
 * on-execute Gosu script. generateMainPanel re-fetches the branch from the workflow process by
 * from-step id and branch id before building fields, so edits go to the node the process currently
 * holds. Combo changes pass through tryToSetComboBoxValue, which updates the branch and its canvas
 * arrow at once, while commitChanges writes every field back. The Gosu symbol table gains the
 * from-step's activity names when that step is an activity step.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.domain.activity.ActivityBase;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.automation.BranchAutomator;
import com.elnovio.studio.shell.workflow.automation.IBranchAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowArrow;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowBox;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;

import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class WorkflowBranchView extends AbstractWorkflowView
{
    /**
     * The associated branch node.
     */

    protected BranchNode _branch;

    /**
     * The various components for this view.
     */

    private JTextField _description;
    private JComboBox _nextStep; // real type is StepNode
    private JComboBox _arrowVisible; // items are "true" / "false" strings
    /**
     * The branch's script editor; getFocusedScriptEditor returns it only while keyboard focus is
     * inside it.
     */
    private WorkflowScriptEditor _onExecute;

    /**
     * Constructs a WorkflowBranchView object.
     *
     * @param controller The controller owning the view.
     * @param branch     The branch model/config node.
     */

    public WorkflowBranchView( final WorkflowProcessController controller, final BranchNode branch )
    {
        super( controller );
        _branch = branch;
    }

    /**
     * @inheritDoc
     */

    protected JComponent generateMainPanel()
    {
        final WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 3 );

        // Rebinding _branch here makes the fields below, and later commits, use the branch found
        // in the process by from-step id and branch id rather than the node given to the
        // constructor.
        _branch = getWorkflowProcess().getStep( _branch.getFromStep().getId() ).getBranch( _branch.getId() );

        fields.addReadOnlyTextField( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.BranchID"), _branch.getId(), 3 );

        final StepNode fromStep = _branch.getFromStep();
        fields.addReadOnlyTextField( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.From"), StepUtil.getDisplayName( fromStep ), 1 );
        // The To combo starts on the branch's current next-step id.
        _nextStep = fields.addStepIdComboBox( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.To"), _branch.getNextStep(), true, 1 );
        // Visibility is shown as the string form of the arrow's boolean, matching one of the two
        // items offered.
        _arrowVisible = fields.addComboBox( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.Arrows"), Boolean.toString( _branch.getArrowUI().isVisible() ),
                new String[]{Boolean.TRUE.toString(), Boolean.FALSE.toString()}, true, 1 );
        _description = fields.addStretchyTextField( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.Description"), _branch.getAttributeValue( BranchNode.DESC ), 3 );
        // Subclass fields are placed after the description and before the script editor.
        addExtraFields( fields );
        _onExecute = fields.addGosuEditor( StudioDisplayKeys.instance().resolve("WorkflowBranch.View.Execution"),  _branch.getText(), getLocalSymbols(), 3 );

        return fields.wrapInScrollPane();
    }

    /**
     * @param fieldsPanel The fields panel to add extra fields to.
     */

    protected void addExtraFields( final WorkflowFieldsPanel fieldsPanel )
    {
    }

    public void commitChanges() throws IOException
    {
        final BranchNode branch = getBranch();

        // The selected item is either a StepNode or a plain step id string.
        final Object selectedStep = _nextStep.getSelectedItem();
        // A StepNode contributes its id and anything else is cast to String, so the combo must
        // hold only those two kinds of item.
        branch.setNextStep( selectedStep instanceof StepNode ? ((StepNode) selectedStep).getId() : (String) selectedStep );

        // The description is written only if the field or the stored DESC is non-empty, so a
        // branch without a description gets no empty DESC attribute.
        if( !StringUtils.isEmpty( _description.getText() ) || !StringUtils.isEmpty( branch.getAttributeValue( BranchNode.DESC ) ) )
        {
            branch.setAttributeValue( BranchNode.DESC, _description.getText() );
        }

        // Here setVisible receives the selected "true"/"false" string, whereas
        // tryToSetComboBoxValue passes a boolean.
        branch.getArrowUI().setVisible( (String) _arrowVisible.getSelectedItem() );

        // The script text is always written, even when empty.
        branch.setText( _onExecute.getText() );
    }

    /**
     * Returns whether the proposed selection is accepted. For the To combo it resolves the target
     * step, retargets the canvas arrow, forces the arrow visible and syncs the arrows combo. For
     * the arrows combo it needs an arrow on the canvas and returns false without one. Any other
     * combo is accepted unchanged.
     */
    public boolean tryToSetComboBoxValue( final JComboBox comboBox, final Object newSelection )
    {
        if( comboBox == _nextStep )
        {
            _branch.setId( _branch.getId() );

            StepNode trueNextStep;
            if( newSelection instanceof StepNode )
            {
                trueNextStep = (StepNode) newSelection;
            }
            else
            {
                // A string selection is treated as a step id and looked up in the process.
                trueNextStep = getWorkflowProcess().getStep( (String) newSelection );
            }

            _branch.setNextStep( trueNextStep.getId() );
            final WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape( getBranch() );
            // The arrow is looked up by branch and the box by target step; either can be missing
            // from the canvas.
            final WorkflowBox toBox = (WorkflowBox) getController().getCanvas().getShape( trueNextStep );
            if( arrow != null )
            {
                arrow.setToBox( toBox );
            }
            // Choosing a new target always makes the arrow visible, and the arrows combo is then
            // set to match.
            _branch.getArrowUI().setVisible( true );
            if( arrow != null )
            {
                arrow.cleanUpGeometry();
            }
            _arrowVisible.setSelectedItem( Boolean.toString( _branch.getArrowUI().isVisible() ) );


            // When the target step has no box on the canvas, the visibility choice is disabled.
            if( toBox == null )
            {
                _arrowVisible.setEnabled( false );
            }
            else
            {
                _arrowVisible.setEnabled( true );
            }

            return true;
        }

        if( comboBox == _arrowVisible )
        {
            final WorkflowArrow arrow = (WorkflowArrow) getController().getCanvas().getShape( getBranch() );
            if( arrow == null )
            {
                return false;
            }

            // Any selection other than the string "true" counts as false.
            final boolean newSelectionBool = Boolean.TRUE.toString().equals( newSelection );
            _branch.getArrowUI().setVisible( newSelectionBool );
            arrow.cleanUpGeometry();

            // The change is accepted only if the arrow UI holds the requested value after setting
            // it.
            return newSelectionBool == _branch.getArrowUI().isVisible();
        }

        return true;
    }

    public String getDisplayName()
    {
        final StepNode fromStep = _branch.getFromStep();
        if( fromStep == null )
        {
            // With no from-step there is nothing to label, so the name is null.
            return null;
        }

        // When the branch id equals its next-step id, the text after the colon is that step's
        // display name; otherwise it is the raw branch id.
        if( _branch.getId().equals( _branch.getNextStep() ) )
        {
            return StepUtil.getDisplayName( fromStep ) + ": " + StepUtil.getDisplayName( getController(), _branch.getId() );
        }
        else
        {
            return StepUtil.getDisplayName( fromStep ) + ": " + _branch.getId();
        }
    }

    public BranchNode getBranch()
    {
        return _branch;
    }

    public WorkflowResource getWorkflowResource()
    {
        // The branch node itself serves as the workflow resource.
        return _branch;
    }

    /**
     * @inheritDoc
     */

    protected ISymbolTable getLocalSymbols()
    {
        final ISymbolTable symbols = super.getLocalSymbols();

        //
        // Put the step's activities onto the Gosu symbol table.
        //

        if( getBranch().getFromStep() instanceof ActivityStepNode )
        {
            final ActivityStepNode step = (ActivityStepNode) getBranch().getFromStep();
            for( final ActivityNode activity : step.getChildList( ActivityStepNode.ACTIVITYS ) )
            {
                // Each activity name becomes a symbol of the ActivityBase type with no value, so
                // branch scripts can refer to activities by name.
                symbols.putSymbol( GosuShop.createSymbol( activity.getAttributeValue( ActivityNode.NAME ), ActivityBase.TYPE.get(), null ) );
            }
        }

        return symbols;
    }

    /**
     * @inheritDoc
     */

    public IBranchAutomator getAutomator()
    {
        // Wraps a BranchAutomator for this view in SafeAutomatorProxy, exposed through the
        // IBranchAutomator interface.
        return SafeAutomatorProxy.get(
                IBranchAutomator.class, new BranchAutomator( this ) );
    }

    /**
     * Returns the focused script editor.
     *
     * @return The script editor or {@code null}
     */

    protected IScriptEditor getFocusedScriptEditor()
    {
        // The editor counts as focused only while focus is inside it, so callers get null
        // otherwise.
        if( StudioUtilities.containsFocus( _onExecute ) )
        {
            return _onExecute;
        }

        return null;
    }
}
