/*
 * Shows a model's list as a grid with one row of field components per element under optional bold
 * column headers, keeping _fieldRows parallel to the model list by index. Tool panels from
 * buildToolsPanel carry add and remove buttons. Their listeners call addRow or removeRow, which
 * ask the workflow controller for edit permission first, then update the model and grid together
 * and refresh labels. The row to remove is found by focus tracking through addLastFocusListener.
 * commitChanges writes each row back into the list element at the same index.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.properties.PropertiesUIHelper;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StudioTextField;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.util.PlatformIcons;
import com.intellij.util.xml.DomElement;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel showing the rows of a list model as a grid of fields, with buttons to add and remove rows.
 */
public class WorkflowListPanel extends JPanel {
    private AbstractWorkflowView _parentView;
    private WorkflowListPanelModel _model;
    /**
     * One component array per row, in the model list's order; commitChanges and removeRow rely on
     * this pairing.
     */
    private List<JComponent[]> _fieldRows = new ArrayList<JComponent[]>();
    /**
     * Kept after focus moves away, e.g. onto a remove button, so the row being edited can still be
     * found.
     */
    private JComponent _lastFocusedField;
    /**
     * Each tool panel adds one; all are enabled or disabled together.
     */
    private ArrayList<JButton> removeButtons = new ArrayList<JButton>();

    /**
     * Refers only to the add button of the most recent tool panel.
     */
    protected JButton addButton;

    public WorkflowListPanel(AbstractWorkflowView parentView, WorkflowListPanelModel model) {
        super(new BorderLayout());
        _parentView = parentView;
        _model = model;
        // setupInitialLayout replaces the BorderLayout with a grid sized from the model's columns.
        setupInitialLayout();
    }

    public void commitChanges() {
        final List data = _model.getList();
        // Pairs row i with element i, so the list and the rows must have equal length.
        for (int i = 0; i < data.size(); i++) {
            _model.commitChanges(_fieldRows.get(i), data.get(i));
        }
    }

    public void addRow() {
        // Without a parent view the row is added with no edit check or dirty marking; otherwise a
        // refused edit leaves everything unchanged.
        if (_parentView != null) {
            WorkflowProcessController controller = _parentView.getController();
            if (!controller.tryToEdit()) {
                return;
            }
            controller.markDirty(false);
        }
        addRow(_model.newListElement());
    }

    public void removeRow(int i) {
        if (_parentView != null) {
            WorkflowProcessController controller = _parentView.getController();
            if (!controller.tryToEdit()) {
                return;
            }
            controller.markDirty(false);
        }
        // The model element and the components at the same index are removed; the grid shifts
        // later rows up, and the button listener revalidates afterwards.
        _model.removeListElement(i);
        final JComponent[] fields = _fieldRows.get(i);
        for (JComponent field : fields) {
            remove(field);
        }
        _fieldRows.remove(i);
    }

    public JPanel buildToolsPanel() {
        final JPanel toolsPanel = new JPanel();
        // Each call replaces addButton and appends another remove button, so repeated calls give
        // several tool panels driving the same list.
        addButton = createAddButton();

        final JButton removeButton = createRemoveButton();
        removeButtons.add(removeButton);

        toolsPanel.add(addButton);
        toolsPanel.add(removeButton);

        // do not allow removal when the list is at its minimum row count
        if (_model.getMinRows() == getRowCount()) {
            removeButton.setEnabled(false);
        }

        addButton.addActionListener(e -> {
            addRow();
            // re-enable removal once the list is above its minimum row count
            if (getRowCount() > _model.getMinRows()) {
                toggleRemoveButtons(true);
            }

            // refresh the labels
            if (_parentView != null) {
                PropertiesUIHelper.refreshLabels(_parentView.getProject());
            }

            revalidate();
        });

        removeButton.addActionListener(e -> {
            // -1 when no row field has focus or was last focused, and then nothing is removed.
            int rowIndex = getSelectedRowIndex();
            if (rowIndex >= 0) {
                removeRow(rowIndex);
            }

            // disable the remove buttons once the minimum row count is reached
            if (_model.getMinRows() == getRowCount()) {
                toggleRemoveButtons(false);
            }

            // refresh the labels
            if (_parentView != null) {
                PropertiesUIHelper.refreshLabels(_parentView.getProject());
            }

            revalidate();
        });

        return toolsPanel;
    }

    protected JButton createRemoveButton() {
        return new JButton(StudioIcons.CLEAR_BUTTON);
    }

    protected JButton createAddButton() {
        return new JButton(PlatformIcons.ADD_ICON);
    }

    public JComponent[] getRow(int index) {
        return _fieldRows.get(index);
    }

    public JComponent[] getSelectedRow() {
        return _fieldRows.get(getSelectedRowIndex());
    }

    public int getRowCount() {
        return _fieldRows.size();
    }

    public void add() {
        // Runs the same listener as a user click, including the edit check and label refresh.
        addButton.doClick();
    }

    public void remove() {
        if (canRemoveCurrentRow()) {
            // Uses the first remove button, whose enabled state stands for all of them.
            removeButtons.get(0).doClick();
        }
    }

    public boolean canRemoveCurrentRow() {
        return removeButtons.get(0).isEnabled();
    }

    public JComponent buildGosuAttribute(DomElement domElement, boolean required) {
        final LightweightPsiAwareEditor gosuField = createGosuField(domElement, required, _parentView);
        addLastFocusListener(gosuField.getContentComponent(), gosuField.getComponent());
        return gosuField.getComponent();
    }

    /**
     * Shared with WorkflowFieldsPanel.addGosuField so both build script fields the same way.
     */
    static LightweightPsiAwareEditor createGosuField(DomElement domElement, boolean required, AbstractWorkflowView parentView) {
        return WorkflowScriptEditor.createScriptField(parentView, domElement, required);
    }

    public JComponent buildTextField(String initialText) {
        final JTextField textField = new StudioTextField(initialText);
        addLastFocusListener(textField, textField);
        _parentView.addTextChangeHandler(textField);
        return textField;
    }

    public JComponent buildWorkflowTextField(String initialText) {
        final JTextField textField = new WorkflowTextField();
        textField.setText(initialText);
        addLastFocusListener(textField, textField);
        _parentView.addTextChangeHandler(textField);
        return textField;
    }

    // Some components like Gosu Editors take focus in a child component, so the focus listener goes onto
    // that child while the component recorded as last focused is its parent.
    public void addLastFocusListener(JComponent focusField, final JComponent selectField) {
        focusField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                _lastFocusedField = selectField;
            }
        });
    }

    private void setupInitialLayout() {
        final String[] columns = _model.getColumns();
        // Zero rows lets the grid grow as components are added. Header labels fill the first row,
        // so each buildFields result needs exactly columns.length components to stay under its
        // headers.
        setLayout(new GridLayout(0, columns.length, 1, 1));
        final List data = _model.getList();
        if (_model.columnHeaderVisible()) {
            for (String column : columns) {
                addColumnHeader(column);
            }
        }
        for (Object item : data) {
            addRow(item);
        }
    }

    private void addRow(Object rowData) {
        final JComponent fields[] = _model.buildFields(rowData, this);
        for (JComponent field : fields) {
            add(field);
        }
        _fieldRows.add(fields);
    }

    private void addColumnHeader(String column) {
        JLabel label = new JLabel(column);
        label.setFont(getFont().deriveFont(Font.BOLD));
        add(label);
    }

    public int getSelectedRowIndex() {
        // Returns the first row with a field that has focus or is the last focused one; a removed
        // row's fields are no longer searched.
        for (int i = 0; i < _fieldRows.size(); i++) {
            JComponent[] fields = _fieldRows.get(i);
            for (JComponent field : fields) {
                if (field.hasFocus() || field == _lastFocusedField) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void toggleRemoveButtons(boolean enable) {
        for (JButton btn : removeButtons) {
            btn.setEnabled(enable);
        }
    }
}
