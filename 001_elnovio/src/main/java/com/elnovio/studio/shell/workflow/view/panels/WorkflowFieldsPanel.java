package com.elnovio.studio.shell.workflow.view.panels;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.automation.AutomatableComboBox;
import com.elnovio.studio.editor.EditorScrollPane;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowComboBoxModel;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessDocumentFilter;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;

import gw.lang.parser.ISymbolTable;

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
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

import org.apache.commons.lang.StringUtils;

/**
 * Class to manage general-purpose details editor panels.  It provides a generic interface for
 * arranging common types of fields (labeled text inputs, combo boxes, etc.) in a grid
 * layout.  Underneath, it wraps these fields in a JScrollPane to ensure that the content is
 * accessible regardless of how small the content panel might become.
 * <p/>
 * Units in this panel are all labeled widgets of variable heights and widths.  They are arranged in
 * columns.  The number of columns is configurable.  The columns all expand horizontally to fill
 * the available space in the panel.
 * <p/>
 * The panel is non-modal and independent of the the underlying object being edited.  It is up to
 * the caller to correctly register callbacks with this panel to update the details entity when
 * values in the fields are changed by the user.
 */
public class WorkflowFieldsPanel extends JPanel implements Scrollable
{
  // Number of "units" (columns) for default-sized text fields
  public static final int DEFAULT_TEXT_FIELD_SIZE = 25;

  // Number of "units" (columns) for default-sized number fields
  public static final int DEFAULT_NUBER_FIELD_SIZE = 5;

  private AbstractWorkflowView _parentView;       // Owner
  private int                  _columns;          // Number of columns of fields
  private JPanel               _innerPanel;       // Inner panel containing layout grid
  private int                  _fields = 0;       // Number of fields added so far
  private GridBagConstraints   _fieldConstraints; // Setup constraints for inner panel's layout grid

  /**
   * Null until wrapInScrollPane is called. The Gosu editor's wheel forwarding reads it at event
   * time.
   */
  private JScrollPane _scrollPane;

  /**
   * Initialize an empty workflow fields panel.
   *
   * @param parentView Owner
   * @param columns    Number of columns in panel
   */
  public WorkflowFieldsPanel(AbstractWorkflowView parentView, int columns)
  {
    super(new GridBagLayout());

    _parentView = parentView;
    // Must be at least 1, because addWorkflowField divides by it and takes it modulo.
    _columns = columns;

    buildLayout();

    prepareFieldConstraints();
  }

  /**
   * Wrap and return a JScrollPane around this panel.
   */
  public JScrollPane wrapInScrollPane()
  {
    // Each call creates a new scroll pane and replaces _scrollPane. Since a component has only one
    // parent, the panel ends up in the most recent one.
    _scrollPane = new JScrollPane(this,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    _scrollPane.setBorder(null);
    _scrollPane.getVerticalScrollBar().setUnitIncrement(25);
    return _scrollPane;
  }

  /**
   * Add a native Swing component along with a label to this panel.  The text of the label should
   * be provided unappended with a colon ':'.
   *
   * @param label    Field descriptor label
   * @param field    Field object
   * @param alignTop If field is not to be aligned in the center of the layout cell
   * @param stretchy If field is to be stretched horizontally
   * @param colspan  Width of field, in units of columns (1..n)
   * @param rowspan  Extra height of field, in units of rows (0..n)
   */
  public void addWorkflowField(String label,
                               JComponent field,
                               boolean alignTop,
                               boolean stretchy,
                               int colspan,
                               int rowspan)
  {
    // _fieldConstraints is shared by every add. This method resets anchor, position, weightx,
    // ipady, gridwidth and fill on each call, but insets carry over from whatever the previous
    // call or addSubPanel left set.
    _fieldConstraints.anchor = alignTop ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST;

    // The formula for calculating the x and y grid coordinates is no harder than determining the
    // next x and y coordinates on a printed page.
    _fieldConstraints.gridx = (_fields % _columns) * 2;
    // Each logical column takes two grid cells, one for the label and one for the field. With 3
    // columns and 4 units already used, the next field starts at gridx 2 and gridy 1, which is the
    // second column of the second row.
    _fieldConstraints.gridy = _fields / _columns;
    _fieldConstraints.weightx = 0;
    _fieldConstraints.ipady = 0;
    _fieldConstraints.gridwidth = 1;

    // Add label (if necessary)
    if (label != null)
    {
      // The colon is appended here, so callers pass the label without one. Any non-null label,
      // even an empty one, produces a label component.
      JLabel fieldLabel = new JLabel(label + ":");
      fieldLabel.setFont(fieldLabel.getFont().deriveFont(Font.BOLD));
      _innerPanel.add(fieldLabel, _fieldConstraints);
      _fieldConstraints.gridx++;
    }

    // Setup extra vertical size if field is to span several rows
    if (rowspan > 0)
      _fieldConstraints.ipady = rowspan * 10;

    // Setup stretchability
    if (_columns == 1)
    {
      // Use all available space
      _fieldConstraints.weightx = 1;
    }
    else if (_columns > 1 &&
             (colspan == 1) &&
             (_fieldConstraints.gridx == 2 * _columns - 1))
    {
      // If field is right-most column, use up all of the unused space
      _fieldConstraints.weightx = 10;
    }
    else
    {
      // Always use preferred size
      _fieldConstraints.weightx = 0.0;
    }
    _fieldConstraints.fill = stretchy ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;

    // Add field.  Amount of field width depends on width of the column
    if (label == null)
      _fieldConstraints.gridwidth = colspan * 2; // Label width + field width
    else
      _fieldConstraints.gridwidth = colspan * 2 - 1;
    _innerPanel.add(field, _fieldConstraints);

    // Update offset
    _fields += colspan;

    // Auto-generate a tag for the field based on its type and label
    if (field instanceof GosuField)
    {
      DetailAutomator.tagGosuComponent(label, (GosuField)field);
    }
    else if (field instanceof NoShrinkPanel)
    {
      JComponent wrappedComponent = ((NoShrinkPanel)field)._wrappedComponent;
      if (wrappedComponent instanceof GosuEditor)
        DetailAutomator.tagGosuComponent(label, (GosuEditor)wrappedComponent);
      else
        DetailAutomator.tagComponent(label, wrappedComponent);
    }
    else
    {
      DetailAutomator.tagComponent(label, field);
    }
  }

  /**
   * Add a text field to the panel.
   *
   * @param label        Field label
   * @param initialValue Initial value displayed in text field
   * @param colspan      Width of field, in units of columns (1..n)
   *
   * @return The field
   */
  public JTextField addTextField(String label,
                                 String initialValue,
                                 int colspan)
  {
    return addTextField(label, initialValue, DEFAULT_TEXT_FIELD_SIZE, colspan);
  }

  /**
   * Add a workflow text field to the panel.
   *
   * @param label        Field label
   * @param initialValue Initial value displayed in text field
   * @param colspan      Width of field, in units of columns (1..n)
   * @param alignTop     If field is to be aligned to the top of the layout cell
   *
   * @return The field
   */
  public JTextField addWorkflowTextField(String label,
                                         String initialValue,
                                         int colspan,
                                         boolean alignTop)
  {
    // Create text field
    JTextField textField = new WorkflowTextField();
    textField.setText(initialValue);
    textField.setColumns(DEFAULT_TEXT_FIELD_SIZE);

    // Add text field to panel
    addWorkflowField(label, new NoShrinkPanel(textField, false, false, 0, 0),
                     alignTop, false,
                     colspan, 0);

    // Registered after the field is added, and before the document filter is attached.
    _parentView.addTextChangeHandler(textField);
    
    // Attach document filter
    WorkflowProcessDocumentFilter.attach(textField,
                                         _parentView.getController());

    return textField;
  }

  /**
   * Add a text field to the panel.
   *
   * @param label        Field label
   * @param initialValue Initial value displayed in text field
   * @param size         Size of field
   * @param colspan      Width of field, in units of columns (1..n)
   *
   * @return The field
   */
  public JTextField addTextField(String label,
                                 String initialValue,
                                 int size,
                                 int colspan)
  {
    // Create text field
    JTextField textField = new JTextField(initialValue, size);

    // Add text field to panel
    addWorkflowField(label, new NoShrinkPanel(textField, false, false, 0, 0), false, false,
                     colspan, 0);

    _parentView.addTextChangeHandler(textField);

    // Attach document filter
    WorkflowProcessDocumentFilter.attach(textField,
                                         _parentView.getController());

    return textField;
  }

  /**
   * Add a horizontally-stretchy text field to the panel.
   *
   * @param label        Field label
   * @param initialValue Initial value displayed in text field
   * @param colspan      Width of field, in units of columns (1..n)
   *
   * @return The field
   */
  public JTextField addStretchyTextField(String label, String initialValue, int colspan)
  {
    // Create text field
    JTextField textField = new JTextField(initialValue, 1);

    // Add text field to panel
    addWorkflowField(label, textField, false, true, colspan, 0);

    _parentView.addTextChangeHandler(textField);

    // Attach document filter
    WorkflowProcessDocumentFilter.attach(textField,
                                         _parentView.getController());

    return textField;
  }

  /**
   * Add a read-only text field to the panel.
   *
   * @param label     Field label
   * @param textValue Text to display in the field
   * @param colspan   Width of field, in units of columns (1..n)
   *
   * @return The JLabel widget used to display the value
   */
  public JLabel addReadOnlyTextField(String label,
                                     String textValue,
                                     int colspan)
  {
    // A plain JLabel with no change handler or document filter, so the value cannot be edited.
    JLabel valueLabel = new JLabel(textValue);
    addWorkflowField(label, valueLabel, false, false, colspan, 0);
    return valueLabel;
  }

  /**
   * Add a integer number field to the panel.
   *
   * @param label           Field label
   * @param initialValue    Initial value displayed in text field
   * @param mustBePositive  TRUE if the number must be a positive value
   * @param colspan         Width of field, in units of columns (1..n)
   *
   * @return The field
   */
  public WorkflowNumberField addIntField(String label,
                                         Integer initialValue,
                                         boolean mustBePositive,
                                         int colspan)
  {
    // Create text field
    WorkflowNumberField textField = new WorkflowNumberField(_parentView.getController(),
                                                            initialValue,
                                                            mustBePositive,
                                                            DEFAULT_NUBER_FIELD_SIZE);

    // Add text field to panel
    addWorkflowField(label, new NoShrinkPanel(textField, false, false, 0, 0), false, false, 
                     colspan, 0);

    return textField;
  }

  /**
   * Add a double number field to the panel.
   *
   * @param label           Field label
   * @param initialValue    Initial value displayed in text field
   * @param mustBePositive  TRUE if the number must be a positive value
   * @param colspan         Width of field, in units of columns (1..n)
   *
   * @return The field
   */
  public WorkflowNumberField addDoubleField(String label,
                                            double initialValue,
                                            boolean mustBePositive,
                                            int colspan)
  {
    // Create text field
    WorkflowNumberField textField = new WorkflowNumberField(_parentView.getController(),
                                                            initialValue,
                                                            mustBePositive,
                                                            DEFAULT_NUBER_FIELD_SIZE);

    // Add text field to panel
    addWorkflowField(label, new NoShrinkPanel(textField, false, false, 0, 0), false, false, 
                     colspan, 0);

    return textField;
  }

  /**
   * Add a combo box to the panel.
   *
   * @param label                  Field label
   * @param initialValue           Initial value displayed in combo box
   * @param valueRange             List of values that can be selected
   * @param repaintCanvasOnChange  If we should request a repaint of the canvas when the values
   *                               changes (typically to update name widths)
   * @param colspan                Width of field, in units of columns (1..n)
   *
   * @return The combo box
   */
  public JComboBox addComboBox(String label,
                               String initialValue,
                               String[] valueRange,
                               boolean repaintCanvasOnChange,
                               int colspan)
  {
    JComboBox comboBox = new JComboBox();

    // The model receives the combo box before it is installed on it.
    WorkflowComboBoxModel comboBoxModel = new WorkflowComboBoxModel(comboBox,
                                                                    _parentView,
                                                                    valueRange,
                                                                    initialValue,
                                                                    repaintCanvasOnChange);
    comboBox.setModel(comboBoxModel);

    addWorkflowField(label, comboBox, false, false, colspan, 0);
    return comboBox;
  }

  /**
   * Add a step ID combo box to the panel.
   *
   * @param label                  Field label
   * @param initialValue           Initial value displayed in combo box
   * @param repaintCanvasOnChange  If we should repaint the canvas each time the value changes
   * @param colspan                Width of field, in units of columns (1..n)
   *
   * @return The combo box
   */
  public JComboBox addStepIdComboBox(String label,
                                     String initialValue,
                                     boolean repaintCanvasOnChange,
                                     int colspan)
  {
    List<? extends StepNode> steps = _parentView.getWorkflowProcess().getAllSteps();
    StepNode[] valueRange = new StepNode[steps.size()];
    StepNode initialStep = null;
    int i = 0;
    for (StepNode step : steps)
    {
      if ((initialValue != null) &&
          initialValue.equals(step.getId()))
      {
        initialStep = step;
      }

      valueRange[i++] = step;
    }

    JComboBox comboBox = new StepComboBox(valueRange, initialStep, repaintCanvasOnChange);
    addWorkflowField(label, comboBox, false, false, colspan, 0);

    return comboBox;
  }

  /**
   * Add a single-reference Gosu field to the panel.
   *
   * @param label         Field label
   * @param initialValue  Initial value displayed in field
   * @param localSymbols  Gosu symbols
   * @param colspan       Width of field, in units of columns (1..n)
   * @param statement     If the reference must be an operation statement, otherwise an expression
   * @param required      If a non-null reference is required
   *
   * @return The Gosu field
   */
  public GosuField addGosuField(String label,
                                String initialValue,
                                ISymbolTable localSymbols,
                                int colspan,
                                boolean statement,
                                boolean required)
  {
    return addGosuField(label, initialValue, localSymbols, colspan, statement, required, 0, false);
  }

  /**
   * Add a single-reference Gosu field to the panel.
   *
   * @param label         Field label
   * @param initialValue  Initial value displayed in field
   * @param localSymbols  Gosu symbols
   * @param colspan       Width of field, in units of columns (1..n)
   * @param statement     If the reference must be an operation statement, otherwise an expression
   * @param required      If a non-null reference is required
   * @param rowspan       Extra height of field, in units of rows (0..n)
   * @param alignTop      If field is to be aligned on the top of the column
   *
   * @return The Gosu field
   */
  public GosuField addGosuField(String label,
                                String initialValue,
                                ISymbolTable localSymbols,
                                int colspan,
                                boolean statement,
                                boolean required,
                                int rowspan,
                                boolean alignTop)
  {
    GosuField gosuField = WorkflowListPanel.createGosuField(initialValue,
                                                            localSymbols,
                                                            statement,
                                                            required,
                                                            rowspan > 0,
                                                            _parentView);
    addWorkflowField(label,
                     gosuField, alignTop, true, colspan, rowspan);
    return gosuField;
  }

  /**
   * Add a "rich" Gosu editor to the panel.
   *
   * @param label         Field label
   * @param initialScript Initial script
   * @param localSymbols  Symbol table for use within the Gosu editor
   * @param colspan       Width of field, in units of columns (1..n)
   *
   * @return The Gosu field
   */
  public WorkflowScriptEditor addGosuEditor(String label, String initialScript,
                                            ISymbolTable localSymbols, int colspan)
  {
    final WorkflowScriptEditor scriptEditor = new WorkflowScriptEditor(null,
                                                                       initialScript,
                                                                       localSymbols,
                                                                       _parentView,
                                                                       true);

    // Re-layout the editor when keys that may add or remove lines are released.
    scriptEditor.getEditor().addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e)
      {
        super.keyReleased(e);

        // These keys can change the line count and so the editor's preferred height. Revalidating
        // lets the grid resize the row to fit.
        if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) ||
            (e.getKeyCode() == KeyEvent.VK_DELETE) ||
            (e.getKeyCode() == KeyEvent.VK_ENTER))
        {
          scriptEditor.revalidate();
        }
      }
    });

    // Become the event consumer of all mouse scroll wheel events from the embedded Gosu editor.
    // No sub-component will be allowed to consume the child editor's mouse events.
    EditorScrollPane editorScrollPane = scriptEditor.getScroller();
    editorScrollPane.setWheelScrollingEnabled(false);
    // Wheel scrolling in the editor is off, so wheel events over it are forwarded to the outer
    // scroll pane's own wheel listeners. If wrapInScrollPane has not been called yet, _scrollPane
    // is null and the events are dropped.
    editorScrollPane.addMouseWheelListener(new MouseWheelListener()
    {
      @Override
      public void mouseWheelMoved(MouseWheelEvent e)
      {
        if (_scrollPane != null)
        {
          // We're hijacking the mouse wheel event so that it scrolls the panel and not the editor.
          MouseWheelListener[] mouseWheelListeners = _scrollPane.getMouseWheelListeners();
          for (MouseWheelListener listener : mouseWheelListeners)
            listener.mouseWheelMoved(e);
        }
      }
    });

    // Add Gosu editor to panel
    addWorkflowField(label, new NoShrinkPanel(scriptEditor, true, false, 0, 24),
                     true, true,
                     colspan, 0);
    return scriptEditor;
  }

  /**
   * Add a sub-panel consisting of a variable number of columns.  It will be added to the layout in
   * the next free row.
   *
   * @param columns Number of columns
   *
   * @return A panel to hold the sub-panel
   */
  public WorkflowFieldsPanel addSubPanel(int columns)
  {
    WorkflowFieldsPanel subPanel = new WorkflowFieldsPanel(_parentView, columns);

    _fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
    _fieldConstraints.gridx = 0;
    // Uses the row of the current position and then consumes a whole row of units, so the next
    // field starts on the following row.
    _fieldConstraints.gridy = _fields / _columns;
    _fields += _columns;
    _fieldConstraints.weightx = 0;
    _fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    _fieldConstraints.gridwidth = 2 * _columns;
    // Zero insets keep the nested panel's own field insets from being added on top of this
    // panel's.
    _fieldConstraints.insets = new Insets(0, 0, 0, 0);

    _innerPanel.add(subPanel, _fieldConstraints);

    // Restores the insets and gridwidth set in prepareFieldConstraints for later fields.
    _fieldConstraints.insets = new Insets(2, 2, 2, 2);
    _fieldConstraints.gridwidth = 1;

    return subPanel;
  }

  /**
   * Add a WorkflowListPanel to the panel.  The labeled tools panel is placed both before and
   * after the list.  Multiple lists may be "stacked" to form a multi-list panel.
   *
   * @param listLabel  Table label.  Anchored and stacked.
   * @param listModel  List to be anchored in the panel
   * @param colspan    Width of column to anchor table in, in units of columns (1..n)
   *
   * @return The list panel
   */
  public WorkflowListPanel addListPanel(String listLabel, WorkflowListPanelModel listModel,
                                        int colspan)
  {
    WorkflowListPanel panel = new WorkflowListPanel(_parentView, listModel);
    // Three grid entries follow: tools panel, list, tools panel. Each consumes colspan units. The
    // list has no label, so it also spans the label cell.
    addWorkflowField(listLabel, panel.buildToolsPanel(),
                     false, false,
                     colspan, 0);
    addWorkflowField(null, panel, true, true,
                     colspan, 0);
    addWorkflowField(listLabel, panel.buildToolsPanel(),
                     false, false,
                     colspan, 0);
    return panel;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize()
  {
    return null;
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    // Matches the 25 set on the vertical scroll bar in wrapInScrollPane. Keep the two in step.
    return 25;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    return 50;
  }

  /**
   * Tracking the viewport width keeps the panel exactly as wide as the view, in line with the
   * scroll pane's HORIZONTAL_SCROLLBAR_NEVER policy.
   */
  @Override
  public boolean getScrollableTracksViewportWidth()
  {
    return true;
  }

  /**
   * Not tracking height lets the panel be taller than the view, so the vertical scroll bar appears
   * when needed.
   */
  @Override
  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }

  /**
   * Build the basic panel that will contain all fields.
   */
  private void buildLayout()
  {
    _innerPanel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    // NORTHWEST with HORIZONTAL fill keeps the grid at full width and at the top, rather than
    // centered, when the panel is taller than its content.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.ipadx = 0;
    constraints.ipady = 0;
    // The wider left inset indents the whole grid from the panel edge.
    constraints.insets = new Insets(2, 8, 2, 2);
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(_innerPanel, constraints);
  }

  /**
   * Setup default constraints for workflow fields added to the panel.
   */
  private void prepareFieldConstraints()
  {
    _fieldConstraints = new GridBagConstraints();
    _fieldConstraints.gridx = 0;
    _fieldConstraints.gridy = 0;
    _fieldConstraints.ipadx = 0;
    _fieldConstraints.ipady = 0;
    _fieldConstraints.weightx = 1.0;
    // Every field row gets equal vertical weight, so extra height is spread across the rows.
    _fieldConstraints.weighty = 1.0;
    _fieldConstraints.fill = GridBagConstraints.NONE;
    _fieldConstraints.insets = new Insets(2, 2, 2, 2);
  }

  /**
   * Panel which can be configured to not shrink itself when the layout is squeezed.  This implies
   * that its contents may be wider or taller than the visible portion of the panel.
   */
  private class NoShrinkPanel extends JPanel
  {
    private JComponent _wrappedComponent;   // Component wrapped around
    private boolean _shrinkHorizontal;      // If horizontal shrinkage is allowed
    private boolean _shrinkVertical;        // If vertical shrinkage is allowed
    private int _hAdjust;                   // Amount to adjust size horizontally
    private int _vAdjust;                   // Amount to adjust size vertically

    /**
     * Create non-shrinkable panel around a component.
     *
     * @param wrappedComponent Contained component
     * @param shrinkHorizontal Horizontal shrinkage
     * @param shrinkVertical   Vertical shrinkage
     * @param hAdjust          Horizontal size adjustment
     * @param vAdjust          Vertical size adjustment
     */
    public NoShrinkPanel(JComponent wrappedComponent,
                         boolean shrinkHorizontal,
                         boolean shrinkVertical,
                         int hAdjust,
                         int vAdjust)
    {
      super(new BorderLayout());

      _wrappedComponent = wrappedComponent;
      _shrinkHorizontal = shrinkHorizontal;
      _shrinkVertical = shrinkVertical;
      _hAdjust = hAdjust;
      _vAdjust = vAdjust;

      // Pack inner component in BorderLayout
      add(wrappedComponent);
    }

    /**
     * Pass through inner component's preferred size, plus the size adjustments.
     *
     * @return Current size
     */
    @Override
    public Dimension getPreferredSize()
    {
      Dimension preferredSize = _wrappedComponent.getPreferredSize();
      // Adds the fixed adjustments to the wrapped component's current preferred size. For example,
      // a 100 by 20 component with vAdjust 24 reports 100 by 44.
      return new Dimension(preferredSize.width + _hAdjust, preferredSize.height + _vAdjust);
    }

    /**
     * Minimum size is the preferred size, except in directions where shrinkage is allowed.
     *
     * @return Current size
     */
    @Override
    public Dimension getMinimumSize()
    {
      // A direction that may shrink reports a minimum of 1 pixel. A direction that may not reports
      // the adjusted preferred size, so the layout cannot make it smaller.
      Dimension preferredSize = getPreferredSize();
      return new Dimension(_shrinkHorizontal ? 1 : preferredSize.width,
                           _shrinkVertical ? 1 : preferredSize.height);
    }
  }

  /**
   * Combo box used to hold a Step ID.
   */
  public class StepComboBox extends JComboBox implements AutomatableComboBox
  {
    private final StepNode[] _valueRange;
    public StepComboBox(StepNode[] valueRange, StepNode initialValue, boolean repaintCanvasOnChange)
    {
      _valueRange = valueRange;

      // The model holds this combo box so the parent view can check a new value against it before
      // accepting it.
      setModel(new StepComboBoxModel(valueRange, initialValue, repaintCanvasOnChange, this));
      setRenderer(new DefaultListCellRenderer()
      {
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
          Component c = super.getListCellRendererComponent(list, value, index, isSelected,
                                                           cellHasFocus);
          // A null entry renders as blank text.
          if (value != null)
          {
            setText(StepUtil.getDisplayName((StepNode)value));
          }
          else
          {
            setText(null);
          }

          return c;
        }
      });
    }

    @Override
    public String getValueForAutomation()
    {
      StepNode step = (StepNode)getSelectedItem();
      // Automation reads and writes the step ID, while the renderer shows the display name.
      return (step == null) ? null : step.getId();
    }

    @Override
    public void setValueFromAutomation(String value)
    {
      for (StepNode step : _valueRange)
      {
        // Each match is selected through the model, so the edit check and commit apply. With no
        // match the selection is unchanged; with duplicate IDs the last match is kept.
        if (step.getId().equals(value))
        {
          setSelectedItem(step);
        }
      }
    }
  }

  /**
   * Combo-box model used to represent the set of possible values (Step IDs)
   */
  private class StepComboBoxModel extends DefaultComboBoxModel
  {
    private final boolean _repaintCanvasOnChange;
    private final JComboBox _comboBox;
    
    public StepComboBoxModel(StepNode[] valueRange,
                             StepNode initialValue,
                             boolean repaintCanvasOnChange, 
                             JComboBox comboBox)
    {
      super(valueRange);
      _repaintCanvasOnChange = repaintCanvasOnChange;
      _comboBox = comboBox;

      // Calls the superclass directly so the initial value is shown without tryToEdit,
      // commitChanges or markDirty. Building the editor therefore does not dirty the process.
      super.setSelectedItem(initialValue);
    }

    @Override
    public void setSelectedItem(Object newSelection)
    {
      WorkflowProcessController controller = _parentView.getController();
      // Only a change to a different object (compared by identity) is applied, and only if the
      // controller allows editing. Otherwise the call is ignored and the old selection stays.
      if ( (newSelection != getSelectedItem()) && controller.tryToEdit() )
      {
       // The parent view can reject the value. In that case the model keeps its old selection and
       // nothing is committed or marked dirty.
       if (!_parentView.tryToSetComboBoxValue(_comboBox, newSelection))
          return;
        
        // The new selection is stored in the model before commitChanges, markDirty and the
        // optional canvas repaint run.
        super.setSelectedItem(newSelection);
        controller.commitChanges();
        controller.markDirty();
        if (_repaintCanvasOnChange)
          controller.repaintCanvas();
      }
    }
  }
}
