/*
 * A text field that accepts only an integer or a decimal number, with non-negative values
 * optional, enforced by a document filter. With a controller present, every edit first asks it for
 * permission and marks it dirty. Inserted text is kept only if the whole resulting text still
 * parses; otherwise exactly the inserted characters are removed again.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WorkflowNumberField extends JTextField
{
  private WorkflowProcessController _controller;
  private boolean _allowDecimal;
  private boolean _mustBePositive;

  public WorkflowNumberField( WorkflowProcessController controller, Integer initialValue, boolean mustBePositive, int size )
  {
    super(size);
    _controller = controller;
    _allowDecimal = false;
    _mustBePositive = mustBePositive;
    if (initialValue != null)
    {
      // The text is set before the filter is installed, so the initial value skips validation and
      // marks nothing dirty; a null value leaves the field empty.
      setText(Integer.toString(initialValue));
    }
    ((AbstractDocument) getDocument()).setDocumentFilter(new NumberDocumentFilter());
  }

  public WorkflowNumberField( WorkflowProcessController controller, double initialValue, boolean mustBePositive, int size )
  {
    super(size);
    _controller = controller;
    _allowDecimal = true;
    _mustBePositive = mustBePositive;
    setText(Double.toString(initialValue));
    ((AbstractDocument) getDocument()).setDocumentFilter(new NumberDocumentFilter());
  }

  public int getIntValue()
  {
    // Truncates toward zero: "3.9" gives 3, and empty or unparsable text gives 0.
    return (int) getDoubleValue();
  }

  public double getDoubleValue()
  {
    try
    {
      return Double.parseDouble(getText());
    }
    catch (NumberFormatException e)
    {
      return 0.0;
    }
  }

  private class NumberDocumentFilter extends DocumentFilter
  {
    @Override
    public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
    {
      // Without a controller, edits are always allowed.
      if( (_controller == null) || _controller.tryToEdit() )
      {
        if( _controller!=null )
        {
          _controller.markDirty();
        }
        super.remove(fb, offset, length);
      }
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
      if( (_controller == null) || _controller.tryToEdit() )
      {
        // The old range is removed without validation, then the new text is inserted and checked.
        // Example: in an integer field "12", replacing "2" with "x" removes "2", rejects "1x", and
        // leaves "1".
        super.remove(fb, offset, length);
        innerInsert(fb, offset, text, attrs);
      }
    }

    @Override
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException
    {
      if( (_controller == null) || _controller.tryToEdit() )
      {
        innerInsert(fb, offset, text, attrs);
      }
    }

    private void innerInsert(DocumentFilter.FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException
    {
      super.insertString(fb, offset, text, attrs);
      if( _controller!=null )
      {
        _controller.markDirty();
      }
      // The whole text is checked, not just the insert. Typing "-" into an empty field is rejected
      // because "-" alone does not parse, yet deletions can leave the field empty.
      if (!isTextValid(getText()))
      {
        super.remove(fb, offset, text.length());
      }
    }

    private boolean isTextValid(String text)
    {
      if (_allowDecimal)
      {
        try
        {
          double d = Double.parseDouble(text);
          if (_mustBePositive && (d < 0.0))
          {
            return false;
          }
          return true;
        }
        catch (NumberFormatException e)
        {
          return false;
        }
      }
      else
      {
        try
        {
          int i = Integer.parseInt(text);
          if (_mustBePositive && (i < 0))
          {
            return false;
          }
          return true;
        }
        catch (NumberFormatException e)
        {
          return false;
        }
      }
    }
  }
}
