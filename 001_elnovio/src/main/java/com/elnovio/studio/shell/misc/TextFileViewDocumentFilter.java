/*
 * Text filter installed by TextFileView on its document. It passes inserted or replacing text
 * through StudioUtilities.uncurlify before storing it. acceptEdit allows edits to writable
 * resources. For a read-only resource it first asks the tree's version-control edit action, then
 * refreshes the view's file and allows the edit only if that action succeeds.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TextFileViewDocumentFilter extends SimpleDocumentFilter
{
  private TextFileView _view;

  public TextFileViewDocumentFilter(TextFileView view)
  {
    _view = view;
  }

  public synchronized void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
          throws BadLocationException
  {
    super.insertString(fb, offset, StudioUtilities.uncurlify(string), attr);
  }

  public synchronized void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
          throws BadLocationException
  {
    super.replace(fb, offset, length, StudioUtilities.uncurlify(text), attrs);
  }

  public boolean acceptEdit(String insertedText)
  {
    if (_view.getResourceTree().isReadonly())
    {
      if (_view.getResourceTree().getScmActions().edit())
      {
        _view.resetFile();
        return true;
      }
      else
      {
        return false;
      }
    }
    return true;
  }
}
