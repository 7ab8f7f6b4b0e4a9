/*
 * Shows a model-supplied list as a grid of editor components, one row of fields for each list
 * element, and keeps the model's list and the rows aligned by index. Rows come from the model's
 * buildFields and are placed in a GridLayout with one column per model column; commitChanges
 * writes each row back to the element at the same index. The add and remove buttons from
 * buildToolsPanel go through addRow and removeRow. When there is a parent view, these first ask
 * its controller for permission to edit and then mark it dirty. Focus listeners record the last
 * focused field, so the remove button can still find the user's row after the button takes focus.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.automation.IListAutomator;
import com.elnovio.studio.shell.workflow.automation.ListAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessDocumentFilter;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WorkflowListPanel extends JPanel implements IAutomatable
{
  private AbstractWorkflowView _parentView;
  private WorkflowListPanelModel _model;
  /**
   * Entry i holds the components built for model element i, so every add and remove must keep this
   * list aligned with the model's list.
   */
  private List<JComponent[]> _fieldRows = new ArrayList<JComponent[]>();
  /**
   * Set by the focus listeners from addLastFocusListener and matched by identity in
   * getSelectedRowIndex.
   */
  private JComponent _lastFocusedField;
  /**
   * Holds every remove button that buildToolsPanel has made, so all of them can be enabled or
   * disabled together; remove and canRemoveCurrentRow use only the first, so buildToolsPanel must
   * run before them.
   */
  private ArrayList<JButton> removeButtons = new ArrayList<JButton>();
  /**
   * Holds only the add button from the most recent buildToolsPanel call; add() clicks this one.
   */
  protected JButton addButton;

  public WorkflowListPanel( AbstractWorkflowView parentView, WorkflowListPanelModel model )
  {
    super(new BorderLayout());

    _parentView = parentView;
    _model = model;

    // Rows are built during construction, so the model must already supply its columns and list at
    // this point.
    setupInitialLayout();
  }

  /**
   * Pairs row i with element i; if the model list is longer than _fieldRows, get throws
   * IndexOutOfBoundsException.
   */
  public void commitChanges()
  {
    List data = _model.getList();
    for( int i = 0; i < data.size(); i++)
    {
      _model.commitChanges(_fieldRows.get(i), data.get(i));
    }
  }

  public void addRow()
  {
      if( _parentView!=null )
      {
        WorkflowProcessController controller = _parentView.getController();
        // If the controller refuses, nothing changes: no element is created and nothing is marked
        // dirty; with no parent view the row is added unchecked.
        if( !controller.tryToEdit() ) return;
        controller.markDirty();
      }
    // The model creates the element, and the private overload builds its components and appends
    // them as the last row.
    addRow(_model.newListElement());
  }

  public void removeRow(int i)
  {
      if( _parentView!=null )
      {
        WorkflowProcessController controller = _parentView.getController();
        if( !controller.tryToEdit() ) return;
        controller.markDirty();
      }
    // The model element goes first, then row i's components leave the panel and its entry is
    // dropped, so both lists stay aligned.
    _model.removeListElement(i);
    JComponent[] fields = _fieldRows.get(i);
    for (JComponent field : fields)
    {
      remove(field);
    }
    _fieldRows.remove(i);
  }

  /**
   * Each call makes a new add/remove pair; the remove button starts disabled when the row count
   * already equals the model's minimum.
   */
  public JPanel buildToolsPanel()
  {
    final JPanel toolsPanel = new JPanel();
    addButton = createAddButton();
    JButton removeButton = createRemoveButton();
    removeButtons.add(removeButton);
    toolsPanel.add(addButton);
    toolsPanel.add(removeButton);

    if( _model.getMinRows() == getRowCount() )
      removeButton.setEnabled( false );

    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addRow();
        // Example: with a minimum of 1 and one row, adding makes 2 > 1, which enables every remove
        // button.
        if (getRowCount() > _model.getMinRows())
          toggleRemoveButtons( true );
      }
    });

    // Removes the row that is currently selected
    removeButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // This is -1 when no row has or last had focus; nothing is removed then, but the minimum
        // check below still runs.
        int rowIndex = getSelectedRowIndex();
        if ( rowIndex >= 0)
          removeRow( rowIndex );
        // Example: with a minimum of 1 and two rows, removing one leaves 1 == 1, which disables
        // all remove buttons.
        if (_model.getMinRows() == getRowCount())
          toggleRemoveButtons( false );
      }
    } );

    return toolsPanel;
  }

  protected JButton createRemoveButton() {
    return new JButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete_small.png" ) );
  }

  protected JButton createAddButton() {
    return new JButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) );
  }

  public JComponent[] getRow(int index) {
    return _fieldRows.get(index);
  }

  public JComponent[] getSelectedRow() {
    // With no selected row the index is -1, and get throws IndexOutOfBoundsException.
    return _fieldRows.get(getSelectedRowIndex());
  }

  public int getRowCount() {
    return _fieldRows.size();
  }

  public void add() {
    // A programmatic click runs the same listener as a user click, including the re-enabling of
    // the remove buttons.
    addButton.doClick();
  }

  public void remove() {
    if ( canRemoveCurrentRow() )
      removeButtons.get(0).doClick();
  }

  public boolean canRemoveCurrentRow() {
    return removeButtons.get(0).isEnabled();
  }

  public IListAutomator getAutomator(){
    // Wraps a ListAutomator for this panel in SafeAutomatorProxy, exposed as IListAutomator.
    return SafeAutomatorProxy.get(IListAutomator.class, new ListAutomator(this));
  }

  public GosuField buildGosuAttribute(String initialScript, ISymbolTable localSymbols, boolean required)
  {
    // Single-line expression field (statement and multi-line both false). Focus on its inner
    // editor records the GosuField itself, since that is the object the row stores.
    GosuField gosuField = createGosuField( initialScript, localSymbols, false, required, false, _parentView );
    addLastFocusListener(gosuField.getEditor(), gosuField);
    return gosuField;
  }

  static GosuField createGosuField( String initialScript, ISymbolTable localSymbols, boolean statement, boolean required, boolean isMultiLine, AbstractWorkflowView parentView )
  {
    // The final argument is !required, so a field that isn't required is built as optional.
    GosuField gosuField = new GosuField(localSymbols, parentView.getUndoManager(), ScriptabilityModifiers.SCRIPTABLE_WORKFLOW, null, statement, !required);

    try
    {
      // A null script is read as empty text, and an IOException is rethrown unchecked.
      gosuField.read(null, initialScript == null ? "" : initialScript, null);
    }
    catch (IOException e)
    {
      throw new RuntimeException("Couldn't read in script", e);
    }

    gosuField.setUndoableEditListener(parentView.getUndoManager());
    WorkflowProcessDocumentFilter.attach(gosuField.getEditor(), parentView.getController());
    WorkflowProcessDocumentFilter filter;
    // The filter set below replaces the document's current filter. Multi-line fields get the plain
    // process filter; single-line ones get the attribute filter, which strips line breaks.
    if (isMultiLine)
    {
      filter = new WorkflowProcessDocumentFilter(parentView.getController());
    }
    else
    {
      filter = new WorkflowAttributeDocumentFilter(gosuField, parentView.getController());
    }
    AbstractDocument doc = (AbstractDocument) gosuField.getEditor().getDocument();
    doc.setDocumentFilter(filter);
    return gosuField;
  }

  public JComponent buildTextField( String initialText )
  {
    JTextField textField = new JTextField(initialText);
    WorkflowProcessDocumentFilter.attach(textField, _parentView.getController());
    addLastFocusListener(textField, textField);
    _parentView.addTextChangeHandler(textField);
    return textField;
  }

  public JComponent buildWorkflowTextField( String initialText )
  {
    // Same as buildTextField, but uses a WorkflowTextField whose text is set after construction.
    JTextField textField = new WorkflowTextField();
    textField.setText(initialText);
    WorkflowProcessDocumentFilter.attach(textField, _parentView.getController());
    addLastFocusListener(textField, textField);
    _parentView.addTextChangeHandler(textField);
    return textField;
  }

  /**
   * The focused component and the recorded component may differ; selectField must be the object
   * stored in the row, or getSelectedRowIndex won't match it.
   */
  public void addLastFocusListener( JComponent focusField, final JComponent selectField )
  {
    focusField.addFocusListener(new FocusAdapter()
    {
      public void focusGained( FocusEvent e )
      {
        _lastFocusedField = selectField;
      }
    });
  }

  /**
   * Keeps a single-line field on one line by refusing or truncating newline input before
   * delegating to the process filter.
   */
  static class WorkflowAttributeDocumentFilter extends WorkflowProcessDocumentFilter
  {
    GosuField field = null;

    public WorkflowAttributeDocumentFilter(GosuField field, WorkflowProcessController controller)
    {
      super( controller );
      this.field = field;
    }

    public synchronized void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
    {
      // Null or empty replacement text is ignored completely, so the selected range is not deleted
      // either.
      if( text==null || text.length()==0 )
      {
        // don't do anything if we have nothing to replace
      }
      else if( text.equals( "\n" ) )
      {
        // Don't do anything on new lines, i.e, pressing the enter key
        Toolkit.getDefaultToolkit().beep();
      }
      else
      {
        // A pasted "a+b\nc" keeps only "a+b"; a lone "\n" only beeps.
        int idx = text.indexOf('\n');
        if (idx != -1)
        {
          text = text.substring(0, idx);
        }
        super.replace( fb, offset, length, text, attrs );
      }
    }
  }


  private void setupInitialLayout()
  {
    String[] columns = _model.getColumns();
    // Zero rows lets the grid grow downward with columns.length columns; headers are added first,
    // so they fill the top row.
    setLayout( new GridLayout( 0, columns.length, 1, 1 ) );
    List data = _model.getList();

    if ( _model.columnHeaderVisible() )
    {
      for( String column : columns )
      {
        addColumnHeader( column );
      }
    }
    for(Object aData : data)
    {
      addRow(aData);
    }
  }

  private void addRow( Object rowData )
  {
    // buildFields must not return more components than there are columns, or getColumns()[j]
    // throws.
    JComponent[] fields = _model.buildFields( rowData, this );

    for (int j = 0; j < fields.length; j++)
    {
      // Each component is tagged with its column name for automation; GosuFields go through
      // tagGosuComponent.
      add(fields[j]);
      // set the name of each of the components
      if( fields[j] instanceof GosuField )
        DetailAutomator.tagGosuComponent(_model.getColumns()[j], (GosuField)fields[j]);
      else
        DetailAutomator.tagComponent(_model.getColumns()[j], fields[j]);
    }
	  _fieldRows.add(fields);
  }

  private void addColumnHeader( String column )
  {
    JLabel label = new JLabel(column);
    label.setFont(getFont().deriveFont(Font.BOLD));
    add(label);
  }

  /**
   * getSelectedRowIndex returns the index of the selected row.
   * A row is considered selected if it contains a focused component, or to handle when
   * the focus temporarily leaves the component hierarchy (as when clicking one of the workflow tool buttons), the
   * row that contained the last focused component.
   *
   * @return the index of the currently focused component row or -1 if no row is currently focused
   */
  public int getSelectedRowIndex()
  {
    // Rows are scanned in order, and the first row holding the focused or last focused component
    // wins.
    for( int i = 0; i < _fieldRows.size(); i++ )
    {
      JComponent[] fields = _fieldRows.get(i);
      for( JComponent field : fields )
      {
        if( field.hasFocus() || field == _lastFocusedField )
          return i;
      }
    }
    return -1;
  }

  private void toggleRemoveButtons( boolean enable )
  {
    for( JButton btn : removeButtons ) {
      btn.setEnabled( enable );
    }
  }

}
