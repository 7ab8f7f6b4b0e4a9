/*
 * Combo box model whose user selections pass the workflow edit check before they take effect;
 * accepted changes are committed to the process and mark it dirty, and can optionally repaint the
 * canvas.
 */
package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class WorkflowComboBoxModel extends DefaultComboBoxModel {

    private JComboBox _comboBox;
    private AbstractWorkflowView _parentView;
    private boolean _repaintCanvasOnChange;
    
    public WorkflowComboBoxModel(JComboBox comboBox, AbstractWorkflowView parentView,
            Object[] valueRange, Object selection, boolean repaintCanvasOnChange) {
        super(valueRange);
        _comboBox = comboBox;
        _parentView = parentView;
        _repaintCanvasOnChange = repaintCanvasOnChange;
        
        // initial selection bypasses the edit check
        super.setSelectedItem(selection);
    }
    
    public void setSelectedItem(Object newSelection) {
        WorkflowProcessController controller = _parentView.getController();
        // Reselecting the same object does nothing, and a refused edit, such as a declined prompt
        // or a failed check-out, keeps the old value shown.
        if (newSelection == getSelectedItem() || !controller.tryToEdit()) {
            return;
        }
        // The view can still veto the value after edit access is granted; a false return keeps the
        // old selection.
        if (!_parentView.tryToSetComboBoxValue(_comboBox, newSelection)) {
            return;
        }
        
        super.setSelectedItem(newSelection);
        controller.commitChanges();
        controller.markDirty();
        if (_repaintCanvasOnChange) {
            controller.repaintCanvas();
        }
    }
}
