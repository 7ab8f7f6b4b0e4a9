/*
 * Shows placeholder text in grey in a text component while it is empty and unfocused. The
 * constructor replaces the field's text and color at once and remembers the original foreground.
 * Watermark state is recognized by the field's foreground being this exact Color instance.
 */
package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

public class WatermarkFocusListener implements FocusListener 
{
  private String         _watermarkText;
  private JTextComponent _watermarkField;
  private Color          _normalForeground;

  public static final Color SEARCH_WATERMARK_COLOR = new Color( 127, 127, 127 );

  public WatermarkFocusListener(String watermarkText, JTextComponent watermarkField) {
    _watermarkText = watermarkText;
    _watermarkField = watermarkField;
    _normalForeground = _watermarkField.getForeground();
    _watermarkField.setText(_watermarkText);
    _watermarkField.setForeground(SEARCH_WATERMARK_COLOR);
  }

  public void focusGained(FocusEvent e) {
    // This is a reference comparison, so another grey Color object with the same value is not
    // treated as the watermark.
    if (_watermarkField.getForeground() == SEARCH_WATERMARK_COLOR) {
      _watermarkField.setText("");
      _watermarkField.setForeground(_normalForeground);
    }
    // Selects all text on focus so that typing replaces it.
    _watermarkField.setSelectionStart(0);
    _watermarkField.setSelectionEnd(_watermarkField.getText().length());
  }

  public void focusLost(FocusEvent e) {
    // Only an empty field gets the watermark back; any typed text stays in the normal color.
    if (_watermarkField.getText().length() == 0) {
      _watermarkField.setForeground(SEARCH_WATERMARK_COLOR);
      _watermarkField.setText(_watermarkText);
    }
  }
}
