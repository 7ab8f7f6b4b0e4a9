/*
 * A step detail view that edits the step's assert children as a table with a condition column and
 * an error-message column. It acts as its own list model. The list panel built in
 * generateMainPanel calls back into getList, newListElement, removeListElement, buildFields and
 * the per-row commitChanges, which read and write AssertNode children of the step. Adding or
 * removing a row calls displayLabelChanged so that the count shown by getDisplayName, taken from
 * getList().size(), stays current. The no-argument commitChanges forwards to the list panel, so
 * generateMainPanel must have run before it.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.AssertNode;
import com.elnovio.pl.system.workflow.config.StepNode;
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

import org.apache.commons.lang.StringUtils;

public class WorkflowAssertsView extends WorkflowStepView implements WorkflowListPanelModel
{
  /**
   * Set only by generateMainPanel and null before that, so commitChanges and getListPanel rely on
   * the panel having been built.
   */
  private WorkflowListPanel _asserts;
  private IResourceTree _resourceTree;

  public WorkflowAssertsView( final WorkflowProcessController controller, final StepNode step, IResourceTree resourceTree)
  {
    super( controller, step );
    _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    // The display name carries the live assert count, so a step with three asserts resolves the
    // key with the argument "3".
    return StudioDisplayKeys.instance().resolve( "WorkflowAssertsView.Asserts__", new String[] { Integer.toString( getList().size() ) } );
  }

  public Icon getIcon( final int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_asserts.png" );
  }

  protected JComponent generateMainPanel()
  {
    final WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    final JLabel label = fields.addReadOnlyTextField( null, StudioDisplayKeys.instance().resolve( "WorkflowAssertsView._Asserts_execute_immediately_B" ), 1 );
    // The note is derived from the label's current font in italics, which sets it apart from the
    // editable rows below.
    label.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    _asserts = fields.addListPanel( null, this, 1 );
    return fields.wrapInScrollPane();
  }

  public void commitChanges() throws IOException
  {
    _asserts.commitChanges();

  }

  public WorkflowListPanel getListPanel()
  {
    return _asserts;
  }

  public int getMinRows()
  {
    // Zero minimum rows lets the table stay empty when the step has no asserts.
    return 0;
  }

  public boolean columnHeaderVisible()
  {
    return true;
  }

  public String[] getColumns()
  {
    return new String[] {
            StudioDisplayKeys.instance().resolve("WorkflowAssertsView.Condition"),
            StudioDisplayKeys.instance().resolve("WorkflowAssertsView.Error_message_to_log_if_assert")
    };
  }

  public List getList()
  {
    // Returns the step's ASSERTS child list, which is the same list removeListElement indexes
    // into, so table row positions match list positions.
    return getStep().getChildList( StepNode.ASSERTS );
  }

  public Object newListElement()
  {
    final AssertNode wfAssert = getStep().addNewAssert();

    // Refreshes the label so the count in the display name includes the new assert.
    displayLabelChanged();

    return wfAssert;
  }

  /**
   * Removes an entry in the list, specified by the index.
   *
   * @param index The index to remove
   */

  public void removeListElement( final int index )
  {
    // The index refers to the same ASSERTS child list that getList returns, so row N removes the
    // Nth assert node.
    final AssertNode removeNode = (AssertNode) getStep().getChildList( StepNode.ASSERTS ).get( index );
    getStep().removeChildElement( removeNode );

    displayLabelChanged();
  }

  public JComponent[] buildFields( final Object rowData, final WorkflowListPanel panel )
  {
    final AssertNode wfAssert = (AssertNode) rowData;

    // The condition editor comes first and the message field second; the per-row commitChanges
    // casts fields[0] and fields[1] in exactly this order.
    return new JComponent[]{ panel.buildGosuAttribute( wfAssert.getCondition(), getLocalSymbols(), true ),
            panel.buildTextField( wfAssert.getMessage() ) };
  }

  public void commitChanges( final JComponent[] fields, final Object rowData )
  {
    final AssertNode wfAssert = (AssertNode) rowData;
    // The condition is always written back, even when the editor is empty.
    wfAssert.setCondition( ((GosuField) fields[0]).getText() );
    // The message is written only if the field or the stored message is non-empty. An assert that
    // never had a message keeps none when the field stays empty, while clearing an existing
    // message writes the empty text.
    if( !StringUtils.isEmpty( ((JTextField) fields[1]).getText() ) ||
            !StringUtils.isEmpty( wfAssert.getMessage() ) )
    {
      wfAssert.setMessage( ((JTextField) fields[1]).getText() );
    }
  }

    @Override
    public IResourceTree getResourceTree() {
        return _resourceTree;
    }
}
