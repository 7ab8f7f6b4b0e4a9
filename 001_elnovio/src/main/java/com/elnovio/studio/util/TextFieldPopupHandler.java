/*
 * Gives a JTextField a right-click menu with Cut, Copy and Paste, handing PopupHandler the field
 * and a context-menu handler. The handler builds a fresh menu each time it is shown, with labels
 * resolved through StudioDisplayKeys. Cut and Copy are enabled only while text is selected, and
 * Paste has no extra condition.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.editor.PopupHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class TextFieldPopupHandler extends PopupHandler<JTextField>
{
  public TextFieldPopupHandler( JTextField editor )
  {
    super( editor, new TextFieldContextMenuHandler( editor ) );
  }

  private static class TextFieldContextMenuHandler implements IContextMenuHandler<JTextField>
  {
    /**
     * Stored, but the menu acts on the editor passed to getContextMenu rather than on this field.
     */
    JTextField _editor;

    public TextFieldContextMenuHandler( JTextField editor )
    {
      _editor = editor;
    }

    public JPopupMenu getContextMenu( JTextField editor)
    {
      // A new menu is built on every call, so the enabled state of each item matches the selection
      // at that moment.
      JPopupMenu menu = new JPopupMenu();
      menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "TextFieldPopupHandler.Cut", new String[0] ) )
      {
        public void actionPerformed( ActionEvent e )
        {
          editor.cut();
        }

        public boolean isEnabled()
        {
          // A null selection, meaning nothing is highlighted, disables Cut; the same rule applies
          // to Copy below.
          return super.isEnabled() && editor.getSelectedText() != null;
        }
      } );
      menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "TextFieldPopupHandler.Copy", new String[0] ) )
      {
        public void actionPerformed( ActionEvent e )
        {
          editor.copy();
        }

        public boolean isEnabled()
        {
          return super.isEnabled() && editor.getSelectedText() != null;
        }
      } );
      menu.add( new AbstractAction( StudioDisplayKeys.instance().resolve( "TextFieldPopupHandler.Paste", new String[0] ) )
      {
        public void actionPerformed( ActionEvent e )
        {
          editor.paste();
        }
      } );

      return menu;
    }

    public void displayContextMenu( JTextField editor, int iX, int iY, Component eventSource )
    {
      // iX and iY are taken relative to eventSource, the component that received the mouse event.
      getContextMenu( editor ).show( eventSource, iX, iY );
    }
  }
}
