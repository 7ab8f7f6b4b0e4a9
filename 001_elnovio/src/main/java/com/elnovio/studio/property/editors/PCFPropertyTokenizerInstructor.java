/*
 * Tokenizer instructor for PCF property fields that ignores the character argument and looks only
 * at the editor's whole current text. Text starting with "javascript:", "logout:", "http:" or
 * "https:" yields 0, as does exactly "*" when built for a scope location; all other text yields 2.
 * createNewInstance returns a copy with the same editor and scope flag.
 */
package com.elnovio.studio.property.editors;

import gw.lang.parser.ISourceCodeTokenizer;
import gw.lang.parser.ITokenizerInstructor;

import javax.swing.text.JTextComponent;

public class PCFPropertyTokenizerInstructor implements ITokenizerInstructor
{
  private JTextComponent _editor;
  private boolean _isScope;

  public PCFPropertyTokenizerInstructor( JTextComponent editor, boolean isScope )
  {
    _editor = editor;
    _isScope = isScope;
  }

  public int getInstructionFor( int c )
  {
    // Literal URLs, logout/javascript links and the scope wildcard are not tokenized as Gosu
    if( _editor.getText().startsWith( "javascript:" ) ||
        _editor.getText().startsWith( "logout:" ) ||
        _editor.getText().startsWith( "http:" ) ||
        _editor.getText().startsWith( "https:" ) ||
        (_isScope && _editor.getText().equals( "*" )) )
    {
      return 0;
    }
    return 2;
  }

  public void reset()
  {
  }

  public ITokenizerInstructor createNewInstance( ISourceCodeTokenizer tokenizer )
  {
    return new PCFPropertyTokenizerInstructor( _editor, _isScope );
  }
}
