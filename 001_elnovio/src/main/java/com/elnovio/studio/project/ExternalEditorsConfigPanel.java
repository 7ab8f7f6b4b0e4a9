/*
 * Swing panel that edits an ExternalEditors node through a path field for the diff tool and a
 * two-column table of extension-to-editor rows with add and delete buttons. The table model works
 * directly on the list that getChildList returned, so cell edits change the ExternalEditor nodes
 * in that list. The diff tool path and the node's child list are written back only in
 * populateModel. That method commits any open cell edit, rebuilds the child list from the table
 * rows and stores the field's path. The automator drives the diff tool field only.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.PathTextField;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.commons.lang.ObjectUtils;

public class ExternalEditorsConfigPanel extends PropertyPanel
{
  private ExternalEditors _externalEditors;

  private JTable _editorTable;

  private PathTextField _diffTool;

  /**
   * @see ExternalEditorsConfigPanel#DeleteAction
   */
  private XPToolBarButton _deleteButton;

  /**
   * Stacks two titled sections top to bottom: the diff tool row, then the add and delete buttons
   * above the scrollable table.
   */
  public ExternalEditorsConfigPanel( final ExternalEditors externalEditors )
  {
    setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );

    _externalEditors = externalEditors;

    List<ExternalEditor> externalEditorList = _externalEditors.getChildList( ExternalEditors.EXTERNAL_EDITORS );

    Box diffToolBox = new Box( BoxLayout.LINE_AXIS );
    diffToolBox.setAlignmentX( Component.LEFT_ALIGNMENT );
    diffToolBox.setBorder( new TitledBorder( StudioDisplayKeys.instance().resolve("ExternalEditorsConfigPanel.Diff_tool")) );
    JLabel diffToolLabel = new JLabel( StudioDisplayKeys.instance().resolve("ExternalEditorsConfigPanel.External_diff_tool__") );
    diffToolLabel.setFont( diffToolLabel.getFont().deriveFont( Font.BOLD ) );
    diffToolBox.add( diffToolLabel );
    // Starts from the node's current diff tool path and passes FILES_ONLY, the JFileChooser mode
    // that picks files only.
    _diffTool = new PathTextField( externalEditors.getDiffToolPath(), JFileChooser.FILES_ONLY );
    // Caps the height at 30 pixels so the horizontal box does not stretch the field vertically,
    // while the width can still grow.
    _diffTool.setMaximumSize( new Dimension( Integer.MAX_VALUE, 30 ) );
    diffToolBox.add( _diffTool );
    add( diffToolBox );

    Box otherBox = new Box( BoxLayout.PAGE_AXIS );
    otherBox.setAlignmentX( Component.LEFT_ALIGNMENT );
    otherBox.setBorder( new TitledBorder( StudioDisplayKeys.instance().resolve("ExternalEditorsConfigPanel.Other_editors")) );

    _editorTable = new JTable( new ExternalEditorsTableModel( externalEditorList ) );

    // The extension column is held to at most 100 pixels wide, and the path column takes the
    // remaining width.
    _editorTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 100 );
    _editorTable.getColumnModel().getColumn( 0 ).setMaxWidth( 100 );

    // Path cells are edited through FilePathCellEditor, so the user gets a PathTextField instead
    // of a plain text cell.
    _editorTable.getColumnModel().getColumn(1).setCellEditor(new FilePathCellEditor());

    // The listener reads _deleteButton only when the selection changes, after the constructor
    // below has assigned it. Delete is enabled for exactly one selected row because DeleteAction
    // removes a single index.
    _editorTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        _deleteButton.setEnabled( _editorTable.getSelectedRowCount() == 1 );
      }
    });

    JScrollPane scrollPane = new JScrollPane( _editorTable );
    scrollPane.setAlignmentX( Component.LEFT_ALIGNMENT );

    Box buttons = new Box( BoxLayout.LINE_AXIS );
    buttons.setAlignmentX( Component.LEFT_ALIGNMENT );
    buttons.add( new XPToolBarButton( new AddAction() ) );
    _deleteButton = new XPToolBarButton( new DeleteAction() );
    // Starts disabled because no row is selected yet.
    _deleteButton.setEnabled( false );
    buttons.add( _deleteButton );

    otherBox.add( buttons );
    otherBox.add( scrollPane );
    add( otherBox );
  }

  public void populateModel() {
    // An open cell editor still holds the typed text, and stopping it pushes that text through
    // setValueAt so it is not lost.
    if(_editorTable.isEditing())
      _editorTable.getCellEditor().stopCellEditing();
    // Replaces the whole child list, so rows deleted in the table are dropped and the node's order
    // follows the table's row order.
    _externalEditors.clearChildList( ExternalEditors.EXTERNAL_EDITORS );
    for (ExternalEditor externalEditor : ((ExternalEditorsTableModel)_editorTable.getModel() ).getRowData())
      _externalEditors.addChild( externalEditor );
    // The path typed or chosen in the field reaches the node only here.
    _externalEditors.setDiffToolPath( _diffTool.getPath() );
  }

  /**
   * Wraps a new inner automator in SafeAutomatorProxy under the
   * IExternalEditorsConfigPanelAutomator interface; every call builds a fresh instance.
   */
  public IAutomator getAutomator() {
    return SafeAutomatorProxy.get(IExternalEditorsConfigPanelAutomator.class,
                                  new ExtrenalEditorsConfigPanelAutomator() );
  }

  public class ExtrenalEditorsConfigPanelAutomator implements IExternalEditorsConfigPanelAutomator {

    @Override
    public void setDiffToolPath( String path ) {
      // Changes only the text field; the node gets the path when populateModel runs.
      _diffTool.setPath( path );
    }
  }

  private class AddAction extends AbstractAction
  {
    AddAction()
    {
      super( StudioDisplayKeys.instance().resolve( "ExternalEditorsConfigPanel.Add" ),
             StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) );
    }

    /**
     * Appends an empty row whose cells show nothing until they are edited.
     */
    public void actionPerformed( ActionEvent e )
    {
      ( (ExternalEditorsTableModel) _editorTable.getModel() ).addRow();
    }
  }

  private class DeleteAction extends AbstractAction
  {
    DeleteAction()
    {
      super( StudioDisplayKeys.instance().resolve( "ExternalEditorsConfigPanel.Delete" ),
             StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) );

    }

    /**
     * Removes the row at the selected index. The button is enabled only while exactly one row is
     * selected, so the index points at a real row.
     */
    public void actionPerformed( ActionEvent e )
    {
      ( (ExternalEditorsTableModel) _editorTable.getModel() ).deleteRow( _editorTable.getSelectedRow() );
    }
  }

  /**
   * Table model backed by the list passed in, without copying it, so reads and writes go straight
   * to the ExternalEditor nodes in that list. Column 0 is the extension and column 1 is the editor
   * path.
   */
  private class ExternalEditorsTableModel extends AbstractTableModel {

    private List<ExternalEditor> _rowData;

    public ExternalEditorsTableModel(List<ExternalEditor> rowData) {
      super();
      _rowData = rowData;
    }

    public int getRowCount() {
      return _rowData.size();
    }

    /**
     * Returns the backing list itself; populateModel adds each of its elements to the node.
     */
    public List<ExternalEditor> getRowData() {
      return _rowData;
    }

    public int getColumnCount() {
      return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      ExternalEditor externalEditor = _rowData.get( rowIndex );
      switch (columnIndex) {
        case 0:
          return externalEditor.getAttributeValue( ExternalEditor.EXTENSION );
        case 1:
          return externalEditor.getAttributeValue( ExternalEditor.EDITOR_PATH );
        default:
          return null;
      }
    }

    /**
     * Example: with three rows, the new node lands at index 3, and listeners are told that row 3
     * was inserted.
     */
    public void addRow() {
      _rowData.add(new ExternalEditor());
      fireTableRowsInserted(_rowData.size() - 1, _rowData.size() - 1);
    }

    /**
     * Removes the row from the backing list first and then notifies, so the table redraws without
     * the row.
     */
    public void deleteRow( int index ) {
      _rowData.remove( index );
      fireTableRowsDeleted( index, index );
    }

    @Override
    public String getColumnName( int column ) {
      switch(column) {
        case 0:
          return StudioDisplayKeys.instance().resolve("ExternalEditorsConfigPanel.File_extension");
        case 1:
          return StudioDisplayKeys.instance().resolve("ExternalEditorsConfigPanel.External_editor");
      }
      // Any column other than 0 or 1 gets an empty header.
      return "";
    }

    /**
     * Every cell in both columns is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      ExternalEditor editor = _rowData.get( rowIndex );
      switch(columnIndex) {
        case 0:
          // Drops one leading dot to match ExternalEditors.getExternalEditor, which strips one dot
          // from lookups too. So ".txt" is stored as "txt", while "..txt" is stored as ".txt".
          String value = StringUtil.asStringOrEmpty( aValue );
          if(value.startsWith("."))
            value = value.substring( 1 );
          editor.setAttributeValue( ExternalEditor.EXTENSION, value );
          break;
        case 1:
          // Stores the path as the value's string form, which comes from
          // FilePathCellEditor.getCellEditorValue.
          editor.setAttributeValue( ExternalEditor.EDITOR_PATH , aValue.toString() );
          break;
      }
    }
  }

  /**
   * Shows a PathTextField but hands the value, stop, cancel and listener calls to a
   * DefaultCellEditor built around the field's inner text field. JTable therefore reads whatever
   * text that inner field holds.
   */
  private class FilePathCellEditor implements TableCellEditor {

    private PathTextField _pathTextField = new PathTextField( "", JFileChooser.FILES_ONLY );

    // Delegate
    private DefaultCellEditor _delegate = new DefaultCellEditor(_pathTextField.getTextField());

    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
      // ObjectUtils.toString turns a null cell, as in a newly added row, into an empty path.
      _pathTextField.setPath( ObjectUtils.toString( value ) );
      return _pathTextField;
    }

    public Object getCellEditorValue() {
      return _delegate.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
      return _delegate.isCellEditable( anEvent );
    }

    public boolean shouldSelectCell(EventObject anEvent) {
      return _delegate.shouldSelectCell( anEvent );
    }

    public boolean stopCellEditing() {
      return _delegate.stopCellEditing();
    }

    public void cancelCellEditing() {
      _delegate.cancelCellEditing();
    }

    public void addCellEditorListener(CellEditorListener l) {
      _delegate.addCellEditorListener( l );
    }

    public void removeCellEditorListener(CellEditorListener l) {
      _delegate.removeCellEditorListener(l);
    }
  }

}
