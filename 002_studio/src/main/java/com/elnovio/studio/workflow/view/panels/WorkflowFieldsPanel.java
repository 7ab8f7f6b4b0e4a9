/*
 * Lays out labeled editor widgets for a workflow element in a grid where each logical column takes
 * two grid cells: a bold label and its field. Each add method builds a widget, wires it to the
 * parent view or its controller, and passes it to addWorkflowField. That method derives the cell
 * from the running _fields count and the column count, reusing one shared GridBagConstraints
 * object. Fields live in an inner panel pinned to the top-left of this panel. Mouse-wheel
 * forwarding from script editors only works once wrapInScrollPane has put this panel into its
 * vertical-only scroll pane. Step combo boxes commit each accepted selection straight to the
 * workflow controller.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.controller.WorkflowComboBoxModel;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.xml.DomElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the non-list fields in a workflow builder view.
 * Arranges child components in a grid with specified number of columns.
 * Automatically labels the fields with the specified names.
 * Optionally wraps the field grid in a scroll pane with only vertical scroll bar.
 */
public class WorkflowFieldsPanel extends JPanel implements Scrollable {
    /**
     * Column count given to text fields created through the short addTextField form and
     * addWorkflowTextField.
     */
    public static final int DEFAULT_TEXT_FIELD_SIZE = 25;
    /**
     * Column count given to the integer and double number fields.
     */
    public static final int DEFAULT_NUBER_FIELD_SIZE = 5;

    private AbstractWorkflowView _parentView;
    /**
     * Number of logical columns; each occupies two GridBagLayout cells, so the grid is _columns *
     * 2 cells wide.
     */
    private int _columns;
    /**
     * Running count of logical cells used so far; addWorkflowField and addSubPanel derive the next
     * row and column from it and advance it by the span they consume.
     */
    private int _fields = 0;
    /**
     * Holds every field; buildLayout decides how it sits inside this panel.
     */
    private JPanel _innerPanel;
    /**
     * Reused for every add; GridBagLayout copies constraints when a component is added, so later
     * changes don't move placed components, but values not reset per call, such as insets, carry
     * over to the next field.
     */
    private GridBagConstraints _fieldConstraints;
    /**
     * Set only by wrapInScrollPane; while null, the mouse-wheel forwarding in addGosuEditor does
     * nothing.
     */
    private JBScrollPane _scrollPane;

    /**
     * The inner panel and the shared constraints must both exist before any add method runs.
     */
    public WorkflowFieldsPanel(AbstractWorkflowView parentView, int columns) {
        super(new GridBagLayout());
        _parentView = parentView;
        _columns = columns;
        buildLayout();
        prepareFieldConstraints();
    }

    /**
     * Horizontal scrolling is off and getScrollableTracksViewportWidth returns true, so the panel
     * is always as wide as the viewport and only scrolls vertically; the caller adds the returned
     * pane, not this panel, to its container.
     */
    public JBScrollPane wrapInScrollPane() {
        _scrollPane = new JBScrollPane(this,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        _scrollPane.setBorder(null);
        // Matches getScrollableUnitIncrement so scroll-bar and wheel steps are both 25 pixels.
        _scrollPane.getVerticalScrollBar().setUnitIncrement(25);
        return _scrollPane;
    }

    /**
     * Places one field, optionally labeled, at the next free logical cell. Example with _columns 2
     * and _fields 3: gridx = (3 % 2) * 2 = 2 and gridy = 3 / 2 = 1, so the label goes to cell 2 of
     * row 1 and the field to cell 3; with colspan 1 _fields becomes 4 and the next field starts
     * row 2.
     */
    public void addWorkflowField(String label, JComponent field, boolean alignTop, boolean stretchy, int colspan, int rowspan) {
        _fieldConstraints.anchor = alignTop ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST;
        _fieldConstraints.gridx = (_fields % _columns) * 2;
        _fieldConstraints.gridy = _fields / _columns;
        // These are reset because the shared constraints still hold the previous field's values.
        _fieldConstraints.weightx = 0;
        _fieldConstraints.gridwidth = 1;
        _fieldConstraints.ipady = 0;

        if (label != null) {
            JLabel fieldLabel = new JLabel(label + ":");
            fieldLabel.setFont(fieldLabel.getFont().deriveFont(Font.BOLD));
            _innerPanel.add(fieldLabel, _fieldConstraints);
            // The field goes in the cell right after its label; with a null label it takes the
            // label's cell instead.
            _fieldConstraints.gridx++;
        }

        // Adds 10 pixels of internal height per rowspan unit, e.g. rowspan 3 gives 30; rowspan 0
        // keeps the ipady of 0 set above.
        if (rowspan > 0) {
            // need to adjust for the ipad
            _fieldConstraints.ipady = rowspan * 10;
        }

        // A single column takes all spare width. With several columns, a labeled colspan-1 field
        // in the last grid cell (gridx 3 when _columns is 2) gets weight 10. An unlabeled field
        // there stays at gridx 2, so it falls to the weight-0 branch.
        if (_columns == 1) {
            _fieldConstraints.weightx = 1;  // ensures text fields span full width
        } else if (_columns > 1 && colspan == 1 && _fieldConstraints.gridx == (_columns * 2) - 1) {
            // this ensures that fields do not get stretched in presence of other 2-span fields,
            // i.e. text areas or other tall fields
            _fieldConstraints.weightx = 10;
        } else {
            _fieldConstraints.weightx = 0;
        }

        // Only stretchy fields widen to their cell; the rest keep their preferred width, anchored
        // left.
        _fieldConstraints.fill = stretchy ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;

        // gridwidth counts grid cells: a labeled field spans colspan * 2 - 1 because its label
        // took one cell (colspan 2 gives 3), while an unlabeled field also covers the label cell
        // (colspan 2 gives 4).
        if (StringUtils.isEmpty(label)) {
            _fieldConstraints.gridwidth = colspan * 2;
        } else {
            _fieldConstraints.gridwidth = colspan * 2 - 1;
        }

        _innerPanel.add(field, _fieldConstraints);
        // Advances by logical columns, so a colspan equal to _columns uses a whole row.
        _fields += colspan;
    }

    public JTextField addTextField(String label, String initialValue, int colspan) {
        return addTextField(label, initialValue, DEFAULT_TEXT_FIELD_SIZE, colspan);
    }

    public JTextField addWorkflowTextField(String label, String initialValue, int colspan, boolean alignTop) {
        // Same layout as addTextField but uses a WorkflowTextField and lets the caller choose top
        // alignment.
        final JTextField textField = new WorkflowTextField();
        textField.setText(initialValue);
        textField.setColumns(DEFAULT_TEXT_FIELD_SIZE);
        addWorkflowField( label,
                new NoShrinkPanel(textField, false, false, 0, 0),
                alignTop,
                false,
                colspan,
                0);
        // Registers the field's edits with the parent view; the read-only, number and combo box
        // helpers here don't register one.
        _parentView.addTextChangeHandler(textField);
        return textField;
    }

    public JTextField addTextField(String label, String initialValue, int size, int colspan) {
        final JTextField textField = new JTextField(initialValue, size);
        // NoShrinkPanel keeps the field from collapsing below its preferred width when the grid
        // runs short of room.
        addWorkflowField( label,
                new NoShrinkPanel(textField, false, false, 0, 0),
                false,
                false,
                colspan,
                0);
        _parentView.addTextChangeHandler(textField);
        return textField;
    }

    public JTextField addStretchyTextField(String label, String initialValue, int colspan) {
        // One text column gives a minimal preferred width; added unwrapped with stretchy true,
        // fill HORIZONTAL widens it to its cell and it may shrink again.
        final JTextField textField = new JTextField(initialValue, 1);
        addWorkflowField(label, textField, false, true, colspan, 0);
        _parentView.addTextChangeHandler(textField);
        return textField;
    }

    public JLabel addReadOnlyTextField(String label, String textValue, int colspan) {
        // A plain label with no change handler, so the value is shown but can't be edited.
        final JLabel valueLabel = new JLabel(textValue);
        addWorkflowField( label,
                valueLabel,
                false,
                false,
                colspan,
                0);
        return valueLabel;
    }

    public WorkflowNumberField addIntField(String label, Integer initialValue, boolean mustBePositive, int colspan) {
        // The controller goes to the number field itself; no text change handler is registered
        // with the view.
        WorkflowNumberField textField = new WorkflowNumberField(_parentView.getController(), initialValue, mustBePositive, DEFAULT_NUBER_FIELD_SIZE);
        addWorkflowField( label,
                new NoShrinkPanel(textField, false, false, 0, 0),
                false,
                false,
                colspan,
                0);
        return textField;
    }

    public WorkflowNumberField addDoubleField(String label, double initialValue, boolean mustBePositive, int colspan) {
        WorkflowNumberField textField = new WorkflowNumberField(_parentView.getController(), initialValue, mustBePositive, DEFAULT_NUBER_FIELD_SIZE);
        addWorkflowField(label,
                new NoShrinkPanel(textField, false, false, 0, 0),
                false,
                false,
                colspan,
                0);
        return textField;
    }

    public JComboBox addComboBox(String label, String initialValue, String[] valueRange, boolean repaintCanvasOnChange, int colspan) {
        JComboBox comboBox = new JComboBox();
        // The combo box is created first so the model can refer to it along with the view, allowed
        // values, starting value and repaint flag.
        WorkflowComboBoxModel comboBoxModel =
                new WorkflowComboBoxModel(comboBox, _parentView, valueRange, initialValue, repaintCanvasOnChange);
        comboBox.setModel(comboBoxModel);
        addWorkflowField(label, comboBox, false, false, colspan, 0);
        return comboBox;
    }

    public JComboBox addStepIdComboBox(String label, String initialValue, boolean repaintCanvasOnChange, int colspan) {
        // Offers every step of the current process, in list order.
        List<? extends Step> steps = _parentView.getWorkflowProcess().getSteps();
        Step[] valueRange = new Step[steps.size()];
        Step initialStep = null;
        int i = 0;
        for (Step step : steps) {
            // Matches on the step's id value; if several steps match, the last wins. With no match
            // or a null initialValue, the box starts with no selection.
            if(initialValue != null && initialValue.equals(StudioDomUtil.get(step.getId()))) {
                initialStep = step;
            }
            valueRange[i++] = step;
        }

        // StepComboBox shows steps by display name, and its model commits each accepted choice.
        JComboBox comboBox = new StepComboBox(valueRange, initialStep, repaintCanvasOnChange);
        addWorkflowField(label, comboBox, false, false, colspan, 0);
        return comboBox;
    }

    public LightweightPsiAwareEditor addGosuField(String label, DomElement domElement, int colspan, boolean statement, boolean required) {
        return addGosuField(label, domElement, colspan, statement, required, 0, false);
    }

    /**
     * Built by the same factory as list-row script fields, kept at its preferred size by
     * NoShrinkPanel and filled horizontally; rowspan adds height padding as in addWorkflowField.
     */
    public LightweightPsiAwareEditor addGosuField(String label, DomElement domElement, int colspan, boolean statement, boolean required, int rowspan, boolean alignTop) {
        LightweightPsiAwareEditor gosuField =
            WorkflowListPanel.createGosuField(domElement, required, _parentView);
        addWorkflowField(label,
                new NoShrinkPanel(gosuField.getComponent(), false, false, 0, 0),
                alignTop,
                true,
                colspan,
                rowspan);
        return gosuField;
    }

    public WorkflowScriptEditor addGosuEditor(String label, DomElement domElement, int colspan) {
        // The content component receives key and wheel events, while getComponent is what the
        // layout places.
        final WorkflowScriptEditor scriptEditor = WorkflowScriptEditor.createScriptEditor(domElement, _parentView, true);
        final JComponent editorScrollPane = scriptEditor.getContentComponent();

        editorScrollPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                // These keys can change the line count, so the editor is revalidated to let the
                // layout recompute its height.
                if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
                        e.getKeyCode() == KeyEvent.VK_DELETE ||
                            e.getKeyCode() == KeyEvent.VK_ENTER) {
                        scriptEditor.getComponent().revalidate();
                }
            }
        });

        // route scroll wheel events in the gosu editor to the parent scroll pane
        editorScrollPane.addMouseWheelListener(e -> {
            // Passes the event to each of the outer scroll pane's wheel listeners, so the form
            // scrolls while the pointer is over the editor.
            if (_scrollPane != null) {
                MouseWheelListener[] mouseWheelListeners = _scrollPane.getMouseWheelListeners();
                for (MouseWheelListener listener : mouseWheelListeners) {
                    listener.mouseWheelMoved(e);
                }
            }
        });

        // Width may shrink to 1 pixel, while height stays at the preferred height plus 24 pixels;
        // the editor is top-aligned and stretched across its cells.
        addWorkflowField(label, new NoShrinkPanel(scriptEditor.getComponent(), true, false, 0, 24), true, true, colspan,
    0);
        return scriptEditor;
    }

    /**
     * A quick and convenient way to partition the field editor into fields panels with their own column layouts.
     * @param columns the number of columns in the sub-panel
     * @return the sub-panel
     */
    public WorkflowFieldsPanel addSubPanel(int columns) {
        // Shares the parent view, so its fields feed the same controller.
        WorkflowFieldsPanel subPanel = new WorkflowFieldsPanel(_parentView, columns);
        _fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        _fieldConstraints.gridx = 0;
        // The sub-panel sits at the row given by the current _fields count, spans all 2 * _columns
        // cells and advances _fields by one full row; e.g. _columns 2 and _fields 2 place it at
        // row 1 and move _fields to 4.
        _fieldConstraints.gridy = _fields / _columns;
        _fields += _columns;
        _fieldConstraints.weightx = 0;
        _fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        _fieldConstraints.gridwidth = 2 * _columns;
        // Zero insets so the sub-panel's own field insets line up with this panel's; the 2-pixel
        // default is restored right after because the constraints object is shared.
        _fieldConstraints.insets = new Insets(0, 0, 0, 0);
        _innerPanel.add(subPanel, _fieldConstraints);
        _fieldConstraints.insets = new Insets(2, 2, 2, 2);
        _fieldConstraints.gridwidth = 1;
        return subPanel;
    }

    public WorkflowListPanel addListPanel(String label, WorkflowListPanelModel listModel, int colspan) {
        WorkflowListPanel panel = new WorkflowListPanel(_parentView, listModel);
        // Each buildToolsPanel call creates a fresh add and remove button pair bound to the same
        // list panel.
        addWorkflowField(label, panel.buildToolsPanel(), false, false, colspan, 0);
        // The list has no label, so it spans colspan * 2 grid cells, top-aligned and filled
        // horizontally.
        addWorkflowField(null, panel, true, true, colspan, 0);
        addWorkflowField(label, panel.buildToolsPanel(), false, false, colspan, 0);
        return panel;
    }

    //============================= Scrollable interface ================================
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return null;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Same 25-pixel step as the scroll bar unit increment set in wrapInScrollPane.
        return 25;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 50;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Keeps the panel exactly as wide as the viewport, which with the disabled horizontal bar
        // leaves only vertical scrolling.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Height isn't tied to the viewport, so a tall form gets a vertical scroll bar.
        return false;
    }

    /**
     * The inner panel is anchored top-left with horizontal fill, so fields stay at the top and
     * widen with this panel; the 8-pixel left inset indents the whole grid.
     */
    private void buildLayout() {
        // inner panel holds and arranges the fields
        _innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.insets = new Insets(2, 8, 2, 2);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(_innerPanel, constraints);
    }

    private void prepareFieldConstraints() {
        _fieldConstraints = new GridBagConstraints();
        _fieldConstraints.gridx = 0;
        _fieldConstraints.gridy = 0;
        _fieldConstraints.ipadx = 0;
        _fieldConstraints.ipady = 0;
        // weightx is overwritten per field in addWorkflowField; weighty 1 stays for every field,
        // so rows share spare height.
        _fieldConstraints.weightx = 1;
        _fieldConstraints.weighty = 1;
        _fieldConstraints.fill = GridBagConstraints.NONE;
        _fieldConstraints.insets = new Insets(2, 2, 2, 2);
    }

    /**
     * Combo box listing workflow steps, shown by their display names.
     */
    public class StepComboBox extends JComboBox {
        private final Step[] _valueRange;

        public StepComboBox(Step[] valueRange, Step initialValue, boolean repaintCanvasOnChange) {
            _valueRange = valueRange;
            // The model receives this box so the parent view can check a proposed selection
            // against it.
            this.setModel(new StepComboBoxModel(valueRange, initialValue, repaintCanvasOnChange, this));
            setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(
                        final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
                    // The superclass call sets colors and focus look; only the text is replaced
                    // afterwards, and a null value (no selection) shows empty.
                    final Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // render each step by its display name
                    if (value != null) {
                        setText(StepUtil.getDisplayName((Step) value));
                    } else {
                        setText(null);
                    }
                    return c;
                }
            });
        }
    }

    /**
     * Combo box model that commits its changes into the model every time its value is changed.
     */
    private class StepComboBoxModel extends DefaultComboBoxModel {
        private final boolean _repaintCanvasOnChange;
        private final JComboBox _comboBox;

        public StepComboBoxModel(Step[] valueRange, Step initialValue, boolean repaintCanvasOnChange, JComboBox comboBox) {
            // DefaultComboBoxModel preselects the first step; the superclass setter then replaces
            // it with initialValue, possibly null, bypassing the commit logic of the overriding
            // setter.
            super((Object[]) valueRange);
            _repaintCanvasOnChange = repaintCanvasOnChange;
            _comboBox = comboBox;
            super.setSelectedItem(initialValue);
        }

        @Override
        public void setSelectedItem(Object newSelection) {
            final WorkflowProcessController controller = _parentView.getController();
            // Reference comparison, so picking the current step again does nothing; the controller
            // must allow editing and the parent view may veto, and on refusal the selection stays
            // unchanged.
            if (newSelection != getSelectedItem() && controller.tryToEdit()) {
                if (!_parentView.tryToSetComboBoxValue(_comboBox, newSelection)) {
                    return;
                }

                // Only after acceptance is the selection stored, followed by commit, dirty marking
                // and, when requested, a canvas repaint.
                super.setSelectedItem(newSelection);
                controller.commitChanges();
                controller.markDirty(false);
                if (_repaintCanvasOnChange) {
                    controller.repaintCanvas();
                }
            }
        }
    }

    /**
     * Wrapper panel to actually use the preferred size of the wrapped component as the minimum size as well.
     */
    private class NoShrinkPanel extends JPanel {
        private JComponent _wrappedComponent;
        private boolean _shrinkHorizontal;
        private boolean _shrinkVertical;
        private int _hAdjust;
        private int _vAdjust;

        public NoShrinkPanel(JComponent wrappedComponent, boolean shrinkHorizontal, boolean shrinkVertical, int hAdjust, int vAdjust) {
            super(new BorderLayout());
            _wrappedComponent = wrappedComponent;
            _shrinkHorizontal = shrinkHorizontal;
            _shrinkVertical = shrinkVertical;
            _hAdjust = hAdjust;
            _vAdjust = vAdjust;
            add(wrappedComponent);
        }

        @Override
        public Dimension getPreferredSize() {
            // Preferred size is the wrapped component's plus the fixed adjustments, e.g. a 200x20
            // editor with vAdjust 24 reports 200x44.
            final Dimension preferredSize = _wrappedComponent.getPreferredSize();
            return new Dimension(preferredSize.width + _hAdjust, preferredSize.height + _vAdjust);
        }

        @Override
        public Dimension getMinimumSize() {
            final Dimension preferredSize = getPreferredSize();
            // GridBagLayout falls back to minimum sizes when preferred sizes don't fit, so
            // returning the preferred size keeps wrapped fields from collapsing; a shrink flag
            // lowers that dimension to 1.
            return new Dimension(_shrinkHorizontal ? 1 : preferredSize.width, _shrinkVertical ? 1 : preferredSize.height);
        }
    }
}
