/*
 * Builds the right-click menu of a Gosu editor. Undo and Redo work on the editor's undo manager,
 * and Cut, Copy and Paste work on its text component. Each action decides its enabled state by
 * overriding isEnabled. A new menu is built for each display, so the states follow the editor as
 * it is at that moment.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.IContextMenuHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * The plain menu of a Gosu editor: Undo, Redo, Cut, Copy and Paste.
 */
public class DefaultContextMenuHandler implements IContextMenuHandler<GosuEditor>
{
  public JPopupMenu getContextMenu( final GosuEditor editor )
  {
    final JTextComponent text = editor.getEditor();
    JPopupMenu menu = new JPopupMenu();
    menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "DefaultContextMenuHandler.Undo" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        editor.getUndoManager().undo();
      }

      // A missing undo manager disables Undo rather than failing when the item is chosen.
      public boolean isEnabled()
      {
        return editor.getUndoManager() != null && editor.getUndoManager().canUndo();
      }
    } );
    menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "DefaultContextMenuHandler.Redo" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        editor.getUndoManager().redo();
      }

      public boolean isEnabled()
      {
        // Redo follows the same rule as Undo, using canRedo.
        return editor.getUndoManager() != null && editor.getUndoManager().canRedo();
      }
    } );
    menu.addSeparator();
    menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "DefaultContextMenuHandler.Cut" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        text.cut();
      }

      public boolean isEnabled()
      {
        // Cut needs an editable text and a selection; Copy below needs only the selection.
        return text.isEditable() && text.getSelectedText() != null;
      }
    } );
    menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "DefaultContextMenuHandler.Copy" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        text.copy();
      }

      public boolean isEnabled()
      {
        return text.getSelectedText() != null;
      }
    } );
    menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "DefaultContextMenuHandler.Paste" ) )
    {
      public void actionPerformed( ActionEvent e )
      {
        text.paste();
      }

      public boolean isEnabled()
      {
        // Paste is enabled whenever the text is editable; the clipboard is not checked.
        return text.isEditable();
      }
    } );
    return menu;
  }

  public void displayContextMenu( GosuEditor editor, int iX, int iY, Component eventSource )
  {
    // The coordinates are in the event source's space, and the menu appears there.
    getContextMenu( editor ).show( eventSource, iX, iY );
  }
}
