/*
 * Gosu expression field whose editor pane paints an error overlay while the current text has a
 * parse exception. One constructor uses a given symbol table; the other builds a fresh
 * StandardSymbolTable and loads the given symbols into it.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditorPane;
import com.elnovio.studio.editor.GosuField;

import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;

import java.awt.Graphics;

public class IntelliGosuField extends GosuField
{
  public IntelliGosuField( ISymbolTable symTable, AtomicUndoManager undoMgr, boolean bRequired )
  {
    // bRequired is passed negated as the last superclass argument, as in the other constructor.
    super( symTable, undoMgr, ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(), false, !bRequired );
  }

  public IntelliGosuField( ISymbol[] symbols, AtomicUndoManager undoMgr, boolean bRequired )
  {
    super( new StandardSymbolTable( true ), undoMgr, ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(), false, !bRequired );
    // Symbols are added after super returns, since the table is read back through getSymbolTable.
    addSymbols( symbols );
  }

  private void addSymbols( ISymbol[] symbols )
  {
    ISymbolTable symTable = getSymbolTable();
    for( int i = 0; i < symbols.length; i++ )
    {
      symTable.putSymbol( symbols[i] );
    }
  }

  protected GosuEditorPane createEditorPane()
  {
    return new GosuEditorPane( this ) {
      public void paint( Graphics g ) {
        super.paint( g );

        // The overlay goes over the already painted text and fills the whole pane with
        // ERROR_OVERLAY_COLOR.
        if( IntelliGosuField.this.hasParseResultsException() ) {
            g.setColor( IntelliTextField.ERROR_OVERLAY_COLOR );
            g.fillRect( 0, 0, getWidth(), getHeight() );
        }
      }
    };
  }
}
