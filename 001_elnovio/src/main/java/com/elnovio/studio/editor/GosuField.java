/*
 * A GosuEditor sized and bordered like a one-line text field: each constructor chains to the full
 * one, which hides both scroll bars, drops the scroller's border and uses the look and feel's text
 * field border instead. Its preferred height is one line of the editor's font, unless the editor
 * is a program.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.undo.AtomicUndoManager;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.reflect.IScriptabilityModifier;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A Gosu editor the size of a text field: no line gutter and no scroll bars, an empty text is
 * accepted unless the field is required.
 */
public class GosuField extends GosuEditor
{
  public GosuField( ISymbolTable symTable, AtomicUndoManager undoMgr )
  {
    this( symTable, undoMgr, false );
  }

  /**
   * A field built this way gets the scriptable modifier, a default context menu handler and
   * accepts empty text.
   */
  public GosuField( ISymbolTable symTable, AtomicUndoManager undoMgr, boolean bStatement )
  {
    this( symTable, undoMgr, ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(), bStatement, true );
  }

  public GosuField( ISymbolTable symTable, AtomicUndoManager undoMgr, IScriptabilityModifier scriptabilityConstraint,
                    IContextMenuHandler contextMenuHandler, boolean bStatement, boolean bEmptyTextOk )
  {
    super( null, symTable, undoMgr, scriptabilityConstraint, contextMenuHandler, bStatement, bEmptyTextOk );
    getScroller().setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
    getScroller().setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    getScroller().setBorder( BorderFactory.createEmptyBorder() );
    setBorder( UIManager.getBorder( "TextField.border" ) );
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    int iHeight = getEditor().getFontMetrics( getEditor().getFont() ).getHeight() + getInsets().top + getInsets().bottom + 4;
    // The height is the font's line height plus the top and bottom insets plus 4, e.g. 15 + 2 + 2
    // + 4 = 23; only a program may grow taller, up to the height the superclass asks for.
    return new Dimension( dim.width, Math.max( iHeight, isProgram() ? dim.height : iHeight ) );
  }
}
