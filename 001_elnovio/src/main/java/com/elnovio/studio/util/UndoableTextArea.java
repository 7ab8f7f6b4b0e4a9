/*
 * A JTextArea where every constructor attaches an AtomicUndoManager, routes the area's edits into
 * it through a ScriptChangeHandler and binds undo and redo keystrokes. The public undo and redo
 * methods call the manager directly. The keystroke actions check canUndo or canRedo first, so a
 * key press with no history does nothing.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.ScriptChangeHandler;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class UndoableTextArea extends JTextArea
{
  /**
   * Created or reset by setupUndoManager() and returned by getUndoManager().
   */
  private  AtomicUndoManager _undoMgr;

  public UndoableTextArea()
  {
    super();
    setupUndoManager();
  }
  public UndoableTextArea( String text )
  {
    super( text );
    setupUndoManager();
  }
  public UndoableTextArea( int rows, int columns )
  {
    super( rows, columns );
    setupUndoManager();
  }
  public UndoableTextArea( String text, int rows, int columns )
  {
    super( text, rows, columns );
    setupUndoManager();
  }
  public UndoableTextArea( Document doc )
  {
    super( doc );
    setupUndoManager();
  }
  public UndoableTextArea( Document doc, String text, int rows, int columns )
  {
    super( doc, text, rows, columns );
    setupUndoManager();
  }

  public boolean canUndo()
  {
    return getUndoManager().canUndo();
  }

  public boolean canRedo()
  {
    return getUndoManager().canRedo();
  }

  public void undo()
  {
    getUndoManager().undo();
  }

  public void redo()
  {
    getUndoManager().redo();
  }

  class UndoActionHandler extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      AtomicUndoManager undoManager = getUndoManager();
      // The guard keeps a keystroke on an empty history from reaching undo(); redo below uses the
      // same check.
      if( undoManager.canUndo() )
      {
        undoManager.undo();
      }
    }
  }

  class RedoActionHandler extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      AtomicUndoManager undoManager = getUndoManager();
      if( undoManager.canRedo() )
      {
        undoManager.redo();
      }
    }
  }

  private void setupUndoManager()
  {
    // An existing manager is reused with its history discarded; otherwise a new one is created.
    if( _undoMgr != null )
    {
      _undoMgr.discardAllEdits();
    }
    else
    {
      _undoMgr = new AtomicUndoManager();
    }
    // Keeps at most 10000 edits in the history.
    _undoMgr.setLimit( 10000 );

    // Connects this area's edits to the manager so that they are recorded for undo.
    ScriptChangeHandler handler = new ScriptChangeHandler( getUndoManager() );
    handler.establishUndoableEditListener( this );

    // Binds Ctrl+Z to undo, Ctrl+Shift+Z and Ctrl+Y to redo, Alt+Backspace to undo and
    // Alt+Shift+Backspace to redo.
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK ), StudioDisplayKeys.instance().resolve( "UndoableTextArea.Undo", new String[0] ), new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK ), StudioDisplayKeys.instance().resolve( "UndoableTextArea.Redo", new String[0] ), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Y, ActionEvent.CTRL_MASK ), StudioDisplayKeys.instance().resolve( "UndoableTextArea.Redo2", new String[0] ), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, InputEvent.ALT_MASK ), StudioDisplayKeys.instance().resolve( "UndoableTextArea.UndoOldStyle", new String[0] ), new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK ), StudioDisplayKeys.instance().resolve( "UndoableTextArea.RedoOldStyle", new String[0] ), new RedoActionHandler() );
  }

  private void mapKeystroke( KeyStroke ks, String strCmd, Action action )
  {
    enableInputMethods( true );
    enableEvents( AWTEvent.KEY_EVENT_MASK );

    // This input map fires while the area or any component inside it has focus.
    InputMap imap = getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    Object key = imap.get( ks );
    // If the keystroke is already bound, its existing action-map key is kept and only the action
    // behind it is replaced; otherwise the display name becomes the key.
    if( key == null )
    {
      key = strCmd;
      imap.put( ks, key );
    }

    getActionMap().put( key, action );
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }
}
