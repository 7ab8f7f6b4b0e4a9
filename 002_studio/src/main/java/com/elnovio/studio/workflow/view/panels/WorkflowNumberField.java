/*
 * Keeps a Swing text field holding only text that parses as an int or, when built from a double,
 * as a double, and can also reject negative values. A DocumentFilter handles every insert, replace
 * and remove. When a controller is present, an edit goes ahead only if tryToEdit returns true, and
 * each edit that goes ahead calls markDirty(false). An insert is applied first and then undone if
 * the whole resulting text fails to parse, so the check covers the full field rather than the
 * typed fragment.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.workflow.controller.WorkflowProcessController;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WorkflowNumberField extends JTextField {

  /**
   * May be null; then edits are never gated and nothing is marked dirty.
   */
  private WorkflowProcessController _controller;
  /**
   * Selects Integer.parseInt or Double.parseDouble for validation; only the chosen constructor
   * sets it.
   */
  private boolean _allowDecimal;
  private boolean _mustBePositive;

  /**
   * The initial text is set before the filter is installed, so it is neither validated nor gated;
   * a null iVal leaves the field empty.
   */
  public WorkflowNumberField(WorkflowProcessController controller, Integer iVal, boolean mustBePositive, int columns) {
    super(columns);
    _controller = controller;
    _allowDecimal = false;
    _mustBePositive = mustBePositive;
    if (iVal != null) {
      setText(Integer.toString(iVal));
    }
    ((AbstractDocument)getDocument()).setDocumentFilter( new NumberDocumentFilter() );
  }

  public WorkflowNumberField(WorkflowProcessController controller, double dVal, boolean mustBePositive, int columns) {
    super(columns);
    _controller = controller;
    _allowDecimal = true;
    _mustBePositive = mustBePositive;
    // Double.toString always writes a decimal point or exponent, so 5 shows as "5.0"; this text
    // also goes in before the filter exists.
    setText(Double.toString(dVal));
    ((AbstractDocument)getDocument()).setDocumentFilter( new NumberDocumentFilter() );
  }

  public int getIntValue() {
    // Truncates toward zero, so "3.9" gives 3; text that does not parse gives 0.
    return (int)getDoubleValue();
  }

  public double getDoubleValue() {
    try {
      return Double.parseDouble(getText());
    }
    catch (NumberFormatException e) {
      // Empty or unparsable text reads as 0 instead of throwing.
      return 0;
    }
  }

  private class NumberDocumentFilter extends DocumentFilter {
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
      // Removals are not validated, so deleting can leave text that isTextValid would refuse, such
      // as an empty field.
      if(_controller == null || _controller.tryToEdit()) {
        if (_controller != null)
          _controller.markDirty(false);
        super.remove(fb, offset, length);
      }
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                                              throws BadLocationException {
      if(_controller == null || _controller.tryToEdit()) {
        // Uses super.remove rather than this.remove, so the controller is asked once and dirtiness
        // is marked once, inside innerInsert.
        super.remove(fb, offset, length);
        innerInsert(fb, offset, text, attrs);
      }
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
                                              throws BadLocationException {
      if(_controller == null || _controller.tryToEdit()) {
        innerInsert(fb, offset, text, attrs);
      }
    }

    private void innerInsert(FilterBypass fb, int offset, String text, AttributeSet attrs)
                                              throws BadLocationException {
        // Inserts before checking so validation sees the whole text; typing "5" after "-" in a
        // positive-only field gives "-5", which fails and is taken out again.
        super.insertString(fb, offset, text, attrs);
        if (_controller != null)
          _controller.markDirty(false);
        // undo the insertion if the resulting text is not an acceptable number
        if (!isTextValid(WorkflowNumberField.this.getText())) {
          // Removes exactly the inserted length at the same offset, which restores the previous
          // text; markDirty above has already run.
          super.remove(fb, offset, text.length());
        }
    }

    private boolean isTextValid(String text) {
      // Empty text fails both parsers; with _mustBePositive, zero still passes because only values
      // below 0 are refused.
      if (_allowDecimal) {
        try {
          double dVal = Double.parseDouble(text);
          return !(_mustBePositive && dVal < 0);
        }
        catch (NumberFormatException e) {
          return false;
        }
      }
      else {
        try {
          int iVal = Integer.parseInt(text);
          return !(_mustBePositive && iVal < 0);
        }
        catch (NumberFormatException e) {
          return false;
        }
      }
    }
  }
}
