/*
 * Listens for undoable edits from a table cell editor and records each one as a single atomic undo
 * step. Callers set the table, row and column before edits arrive, because each CellEditorUndoItem
 * copies them when it is created. The paused flag stops recording while an item replays an edit,
 * and the dirty flag is raised on each recorded edit.
 */
package com.elnovio.studio.shell.fields.beanarray;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;

import javax.swing.JTable;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.StateEdit;

public class CellChangeHandler implements UndoableEditListener
{
  private boolean _bDirty;
  private boolean _bPaused;
  private AtomicUndoManager _undoMgr;
  private JTable _table;
  private int _row;
  private int _column;

  public CellChangeHandler( AtomicUndoManager undoMgr )
  {
    _undoMgr = undoMgr;
    _bDirty = false;
  }

  public void undoableEditHappened( UndoableEditEvent e )
  {
    addCellEditorUndoItem( e );
  }

  void setDirty( boolean bDirty )
  {
    _bDirty = bDirty;
  }

  boolean isDirty()
  {
    return _bDirty;
  }

  public void setPaused( boolean bPaused )
  {
    _bPaused = bPaused;
  }

  boolean isPaused()
  {
    return _bPaused;
  }

  void addCellEditorUndoItem( UndoableEditEvent e )
  {
    // Skipping while paused keeps undo and redo replays from being recorded as new edits.
    if( isPaused() )
    {
      return;
    }
    try
    {
      _undoMgr.beginUndoAtom( StudioDisplayKeys.instance().resolve("CellChangeHandler.Cell_Change") );
      setDirty( true );

      CellEditorUndoItem undoItem = new CellEditorUndoItem( this, e.getEdit() );
      // StateEdit takes a snapshot at construction and again at end(), and each snapshot flips the
      // item's undo flag. The first snapshot stores TRUE and the second FALSE, so undo replays
      // with TRUE and redo with FALSE.
      StateEdit transaction = new StateEdit( undoItem, StudioDisplayKeys.instance().resolve("CellChangeHandler._Cell_Change") );
      transaction.end();
      _undoMgr.addEdit( transaction );
    }
    finally
    {
      // Called in finally so the atom begun above is closed even if recording throws.
      _undoMgr.endUndoAtom();
    }
  }

  public JTable getTable()
  {
    return _table;
  }

  public void setTable( JTable table )
  {
    _table = table;
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  public int getRow()
  {
    return _row;
  }

  public void setRow( int row )
  {
    _row = row;
  }

  public int getColumn()
  {
    return _column;
  }

  public void setColumn( int column )
  {
    _column = column;
  }

  /**
   * Empty hook that CellEditorUndoItem calls before each restore.
   */
  public void willRestore()
  {
  }
}
