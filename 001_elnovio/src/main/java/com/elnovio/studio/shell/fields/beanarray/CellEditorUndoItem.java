/*
 * Replays one cell-editor document edit for StateEdit. It copies the table cell from the handler
 * when created, and on restore it opens that cell for editing and undoes or redoes the wrapped
 * edit while the handler is paused.
 */
package com.elnovio.studio.shell.fields.beanarray;

import com.elnovio.studio.shell.StudioFrame;

import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

public class CellEditorUndoItem implements StateEditable
{
  private int _row;
  private int _column;
  private JTable _table;
  private CellChangeHandler _cch;
  private boolean _bUndo;
  private UndoableEdit _docEdit;

  public CellEditorUndoItem( CellChangeHandler cch, UndoableEdit docEdit )
  {
    _table = cch.getTable();
    _row = cch.getRow();
    _column = cch.getColumn();
    _cch = cch;
    _docEdit = docEdit;
  }

  public void storeState( Hashtable stateTable )
  {
    // Toggles on each call, so the first snapshot stores TRUE and the second FALSE. StateEdit's
    // undo restores the first snapshot and its redo the second.
    stateTable.put( "_undo", (_bUndo = !_bUndo) ? Boolean.TRUE : Boolean.FALSE );
  }

  public void restoreState( Hashtable stateTable )
  {
    try
    {
      _cch.willRestore();
      _cch.setPaused( true );
      // _column is treated as a model index and mapped to its current view position before the
      // cell is opened.
      _table.editCellAt( _row, _table.convertColumnIndexToView( _column ) );
      if( (Boolean)stateTable.get( "_undo" ) )
      {
        _docEdit.undo();
      }
      else
      {
        _docEdit.redo();
      }
      _table.requestFocus();
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
    }
    finally
    {
      // Unpausing in finally keeps later edits recorded even when the replay throws.
      _cch.setPaused( false );
    }
  }
}
