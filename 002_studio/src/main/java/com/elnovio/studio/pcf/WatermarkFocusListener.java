/*
 * Shows placeholder text in a text field while it is empty and unfocused, and marks that state by
 * painting the text grey. The constructor shows the placeholder at once, gaining focus clears it
 * and restores the field's original colour, and losing focus with an empty field shows it again.
 */
package com.elnovio.studio.pcf;

import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Watermark listener for search field(s)
 */
public class WatermarkFocusListener implements FocusListener
{
  public static final Color SEARCH_WATERMARK_COLOR = Gray._127;
  private String _watermarkText;       // watermark text for search
  private JTextComponent _watermarkField;    // watermark field for search
  private Color _normalForeground;

  public WatermarkFocusListener( String watermarkText, JTextComponent watermarkField )
  {
    _watermarkText = watermarkText;
    _watermarkField = watermarkField;

    // Saved before the grey is applied, so focusGained can restore the field's own colour.
    _normalForeground = _watermarkField.getForeground();

    // set watermark text
    _watermarkField.setText( _watermarkText );
    _watermarkField.setForeground( SEARCH_WATERMARK_COLOR );
  }

  public void focusGained( FocusEvent e )
  {
    // Placeholder state is read only from the foreground being this exact colour constant, not
    // from the text itself.
    if( _watermarkField.getForeground() == SEARCH_WATERMARK_COLOR )
    {
      _watermarkField.setText( "" );
      _watermarkField.setForeground( _normalForeground );
    }
    // Selects all text so typing replaces it; right after the placeholder is cleared, the
    // selection is empty.
    _watermarkField.setSelectionStart( 0 );
    _watermarkField.setSelectionEnd( _watermarkField.getText().length() );
  }

  public void focusLost( FocusEvent e )
  {
    if( _watermarkField.getText().length() == 0 )
    {
      _watermarkField.setForeground( SEARCH_WATERMARK_COLOR );
      _watermarkField.setText( _watermarkText );
    }
  }
}
