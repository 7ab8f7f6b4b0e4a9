package com.elnovio.studio.workflow.controller;

import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class WorkflowComboBoxModel extends DefaultComboBoxModel
{
  private JComboBox _comboBox;
  private AbstractWorkflowView _parentView;
  private boolean _repaintCanvasOnChange;

  /**
   * @param comboBox the parent JComboBox
   * @param parentView the parent workflow view
   * @param valueRange the allowed enumeration of values
   * @param selection the default selection
   * @param repaintCanvasOnChange whether to repaint the canvas after the value is changed
   */
  public WorkflowComboBoxModel( JComboBox comboBox, AbstractWorkflowView parentView, Object[] valueRange, Object selection, boolean repaintCanvasOnChange )
  {
    super( valueRange );
    _comboBox = comboBox;
    _parentView = parentView;
    _repaintCanvasOnChange = repaintCanvasOnChange;

    // Goes straight to the superclass so that the initial selection skips the edit check, the view
    // veto and the commit. Only later user changes go through those steps.
    super.setSelectedItem( selection );
  }

  @Override
  public void setSelectedItem( Object newSelection )
  {
    WorkflowProcessController controller = _parentView.getController();

    // Selections are compared by identity, so an equal but distinct object counts as a change. If
    // the file cannot be made writable, the current selection is kept.
    if( newSelection != getSelectedItem() && controller.tryToEdit() )
    {
      // The view may refuse the value. Returning early leaves the model's selection and the
      // document untouched.
      if( !_parentView.tryToSetComboBoxValue( _comboBox, newSelection ) )
      {
        return;
      }

      super.setSelectedItem( newSelection );
      // The new selection is stored before the commit, so the commit sees it. markDirty(false)
      // then only raises the flag and does not commit a second time.
      controller.commitChanges();
      controller.markDirty( false );

      if( _repaintCanvasOnChange )
      {
        controller.repaintCanvas();
      }
    }
  }
}
