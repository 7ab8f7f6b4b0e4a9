package com.elnovio.studio.editor;

import com.elnovio.studio.undo.AtomicUndoManager;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;

/**
 * Routes the undoable edits of a script editor's document into the view's undo manager and marks
 * the script dirty on every edit. Subclasses hook setDirty to react to changes.
 */
public class ScriptChangeHandler implements UndoableEditListener
{
  private final AtomicUndoManager _undoMgr;
  private boolean _bDirty;

  public ScriptChangeHandler( AtomicUndoManager undoMgr )
  {
    _undoMgr = undoMgr;
  }

  public void establishUndoableEditListener( JTextComponent editor )
  {
    editor.getDocument().removeUndoableEditListener( this );
    editor.getDocument().addUndoableEditListener( this );
  }

  public void establishUndoableEditListener( GosuEditor editor )
  {
    editor.setUndoableEditListener( this );
  }

  public void undoableEditHappened( UndoableEditEvent e )
  {
    if( _undoMgr != null )
    {
      _undoMgr.addEdit( e.getEdit() );
    }
    setDirty( true );
  }

  protected void setDirty( boolean bDirty )
  {
    _bDirty = bDirty;
  }
}
