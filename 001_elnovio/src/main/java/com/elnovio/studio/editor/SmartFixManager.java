package com.elnovio.studio.editor;

import com.elnovio.studio.smartfix.ImplementFunctionsSmartFix;

import gw.lang.parser.IParsedElement;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Offers a fix for the parse issue at the caret of a Gosu editor: the fix shows as a one-item
 * popup under the issue's text, and choosing the item applies it.
 */
public class SmartFixManager
{
  /**
   * The kinds of fix; the project properties can turn each off.
   */
  public enum SmartFixMode
  {
    NONE,
    IMPLEMENT_METHODS;

    /** The mode's name as the settings show it. */
    public String toString()
    {
      return com.elnovio.studio.StudioDisplayKeys.instance().resolve( "SmartFixMode." + name() );
    }
  }

  private GosuEditor _gosuEditor;
  private IParsedElement _sourceOfIssue;
  private JPopupMenu _popup;

  public SmartFixManager( GosuEditor gosuEditor )
  {
    _gosuEditor = gosuEditor;
  }

  public JTextComponent getEditor()
  {
    return _gosuEditor.getEditor();
  }

  public void setSourceOfIssue( IParsedElement sourceOfIssue )
  {
    _sourceOfIssue = sourceOfIssue;
  }

  /**
   * Shows the fix's text under the given range of the editor.
   */
  public void showSmartFix( int iOffset, int iLength, String strText )
  {
    hideSmartFix();
    _popup = new JPopupMenu();
    JMenuItem item = new JMenuItem( strText );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        ImplementFunctionsSmartFix.instance().addFunctions( _gosuEditor, getEditor(), _sourceOfIssue );
      }
    } );
    _popup.add( item );
    try
    {
      Rectangle rc = getEditor().modelToView( iOffset );
      _popup.show( getEditor(), rc.x, rc.y + rc.height );
    }
    catch( BadLocationException e )
    {
      throw new RuntimeException( e );
    }
  }

  private void hideSmartFix()
  {
    if( _popup != null )
    {
      _popup.setVisible( false );
      _popup = null;
    }
  }
}
