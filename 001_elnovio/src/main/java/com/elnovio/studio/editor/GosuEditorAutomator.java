/*
 * Drives a GosuEditor for automated tests. It edits text through the editor's Swing Document,
 * moves the caret and selection, asserts on the latest parse results, and reads back lines and a
 * marked-up debug view. Navigation and editing commands are forwarded to the editor. All state
 * lives in the wrapped editor, and this class keeps only that reference. Parse checks first block
 * on the shared "_intellisenseParser" task queue so they see the newest parse, while caret moves
 * are deferred on the AWT event queue until that queue is empty; document failures surface as
 * AutomationFailureException.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.ISelectionPopup;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.IJTreeAutomator;
import com.elnovio.studio.typeinfo.IInheritanceHierarchyPanelAutomator;
import com.elnovio.studio.util.TextComponentUtil;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;

public class GosuEditorAutomator implements IGosuEditorAutomator
{
  /**
   * The one editor that every method reads from or changes; it is set once by the constructor.
   */
  private GosuEditor _gosuEditor;

  public GosuEditorAutomator(GosuEditor gosuEditor)
  {
    _gosuEditor = gosuEditor;
  }

  public void setCaretPosition(final int position)
  {
    // Runs later on the event thread, and only once the parser queue has no pending tasks, so this
    // method returns before the caret actually moves.
    postEventsUntilIntellisenseQueueEmpty(new Runnable()
        {
          public void run()
          {
            _gosuEditor.getEditor().setCaretPosition(position);
          }
        });
  }

  public void setCaretPosition(final int start, final int end)
  {
    postEventsUntilIntellisenseQueueEmpty(new Runnable()
        {
          public void run()
          {
            // Start is set before end; both go through the same deferred path as the
            // single-position overload.
            _gosuEditor.getEditor().setSelectionStart(start);
            _gosuEditor.getEditor().setSelectionEnd(end);
          }
        });
  }

  public int getCaretPosition()
  {
    return _gosuEditor.getEditor().getCaretPosition();
  }

  public int getCaretLine()
  {
    return _gosuEditor.getLineNumberAtCaret();
  }

  public String getSelectedText()
  {
    return _gosuEditor.getEditor().getSelectedText();
  }

  public void assertSelectedTextIs(String text)
  {
    // StringUtils.equals treats two nulls as equal, so a null expectation passes when nothing is
    // selected.
    if (!StringUtils.equals(text, _gosuEditor.getEditor().getSelectedText()))
    {
      throw new AutomationFailureException("Expected selected text to be <" + text + "> " +
                       "but was <" + _gosuEditor.getEditor().getSelectedText() + ">");
    }
  }

  public void insertTextAtCaret(String string)
  {
    try
    {
      // Inserts with no attributes at the current caret offset; an offset outside the document
      // raises BadLocationException, which is rewrapped below.
      _gosuEditor.getEditor().getDocument().insertString(_gosuEditor.getEditor().getCaretPosition(), string, null);
    }
    catch (BadLocationException e)
    {
      throw new AutomationFailureException("Unable to insert text into editor", e);
    }
  }

  public void insertTextAtPosition(int position, String string)
  {
    try
    {
      _gosuEditor.getEditor().getDocument().insertString(position, string, null);
    }
    catch (BadLocationException e)
    {
      throw new AutomationFailureException("Unable to insert text into editor", e);
    }
  }

  public void insertTextAtLine(int line, String string)
  {
    try
    {
      // The line's start offset comes from getLineOffset, so the text lands before the first
      // character of that line.
      _gosuEditor.getEditor().getDocument().insertString(getLineOffset(line), string, null);
    }
    catch (BadLocationException e)
    {
      throw new AutomationFailureException("Unable to insert text into editor", e);
    }
  }

  public void setText(String text)
  {
    try
    {
      // Clears the whole document and then inserts the new text at offset 0; these are two
      // separate document edits, so listeners see a removal followed by an insertion.
      _gosuEditor.getEditor().getDocument().remove(0, _gosuEditor.getEditor().getDocument().getLength());
      _gosuEditor.getEditor().getDocument().insertString(0, text, null);
    }
    catch (BadLocationException e)
    {
      throw new AutomationFailureException("Unable to set text in editor", e);
    }
  }

  public String getText()
  {
    return _gosuEditor.getText();
  }

  public void appendText(String text)
  {
    try
    {
      // Inserting at the document length appends after the last character.
      _gosuEditor.getEditor().getDocument().insertString(_gosuEditor.getEditor().getDocument().getLength(), text, null);
    }
    catch (BadLocationException e)
    {
      throw new AutomationFailureException("Unable to append text to editor", e);
    }
  }

  public void assertHasErrors()
  {
    // Blocks until the parser tasks queued at this moment finish, so the check below reads results
    // for the current text.
    TaskQueue.getInstance("_intellisenseParser").waitUntilAllCurrentTasksFinish();
    if (!hasErrors())
    {
      throw new AutomationFailureException("Editor has no errors");
    }
  }

  public void assertHasNoErrors()
  {
    TaskQueue.getInstance("_intellisenseParser").waitUntilAllCurrentTasksFinish();
    if (hasErrors())
    {
      throw new AutomationFailureException("Editor has errors: \n" + _gosuEditor.getParseResultsException().getFeedback());
    }
  }

  private boolean hasErrors()
  {
    // True only when a parse results exception exists and it holds at least one parse exception;
    // warnings alone do not count.
    return _gosuEditor.hasParseResultsException() && _gosuEditor.getParseResultsException().hasParseExceptions();
  }

  public void assertHasOnlyWarnings()
  {
    TaskQueue.getInstance("_intellisenseParser").waitUntilAllCurrentTasksFinish();
    if (!hasOnlyWarnings())
    {
      throw new AutomationFailureException("Editor has no errors");
    }
  }

  public void assertHasNoWarningsOrErrors()
  {
    TaskQueue.getInstance("_intellisenseParser").waitUntilAllCurrentTasksFinish();
    // Fails on errors and also on warnings alone, so it is stricter than assertHasNoErrors.
    if (hasErrors() || hasOnlyWarnings())
    {
      throw new AutomationFailureException("Editor has errors: \n" + _gosuEditor.getParseResultsException().getFeedback());
    }
  }

  private boolean hasOnlyWarnings()
  {
    // True only when a parse results exception exists and it holds warnings only.
    return _gosuEditor.hasParseResultsException() && _gosuEditor.getParseResultsException().hasOnlyParseWarnings();
  }

  public IJTreeAutomator openCallHierarchyDialog()
  {
    return _gosuEditor.openCallHierarchyDialog().getAutomator();
  }

  public IInheritanceHierarchyPanelAutomator openInheritanceHierarchyDialog()
  {
    return _gosuEditor.openInheritanceHierarchyDialog();
  }

  public void gotoDeclarationForFeatureAtCaret()
  {
    _gosuEditor.gotoDeclaration();
  }

  public void gotoSuperMethod()
  {
    _gosuEditor.gotoSuperMethod();
  }

  public void gotoOverridenImpl()
  {
    // Uses the deepest parse-tree node at the caret; GotoOverriddenImplPopup.doGoto throws unless
    // exactly one override is found.
    GotoOverriddenImplPopup.doGoto(_gosuEditor.getDeepestLocationAtCaret());
  }

  public void selectWord()
  {
    _gosuEditor.selectWord();
  }

  public void highlightUsagesOfFeatureUnderCaret()
  {
    _gosuEditor.highlightUsagesOfFeatureUnderCaret();
  }

  public void gotoNextHighlight()
  {
    _gosuEditor.gotoNextUsageHighlight();
  }

  public void goHome()
  {
    _gosuEditor.handleHomeKey();
  }

  public String getLine(int lineNumber)
  {
    Document document = _gosuEditor.getEditor().getDocument();
    // getLineOffsets yields the line's start at index 0 and its end at index 1, so the length read
    // is end minus start; for example, offsets {10, 17} return the seven characters starting at
    // 10.
    int[] lineOffsets = _gosuEditor.getLineOffsets(lineNumber);
    try
    {
      return document.getText(lineOffsets[0], lineOffsets[1] - lineOffsets[0]);
    }
    catch (BadLocationException e)
    {
      throw new RuntimeException(e);
    }
  }

  public int getLineOffset(int lineNumber)
  {
    return _gosuEditor.getLineOffsets(lineNumber)[0];
  }

  public int getLineEndOffset(int lineNumber)
  {
    return _gosuEditor.getLineOffsets(lineNumber)[1];
  }

  public void appendTextToLine(int lineNumber, String text)
  {
    // Inserts at the line's end offset as reported by getLineOffsets, that is, after its last
    // character.
    insertTextAtPosition(_gosuEditor.getLineOffsets(lineNumber)[1], text);
  }

  public void removeAllHighlights()
  {
    _gosuEditor.removeAllHighlights();
  }

  public List<String> getIntellisenseSuggestions()
  {
    try
    {
      // Pauses three seconds before the popup is read.
      Thread.sleep(3000);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }

    // Reads whichever popup getIntellisensePopup finds and casts it to ISelectionPopup.
    return ((ISelectionPopup) getIntellisensePopup()).getPopupSuggestions();
  }

  public void selectIntellisenseSuggestion(String suggestion)
  {
    ((ISelectionPopup) getIntellisensePopup()).setSelection(suggestion);
  }

  public void displayValueCompletion()
  {
    _gosuEditor.displayValueCompletionAtCurrentLocation();
  }

  public void displayTypeInfoCompletion()
  {
    _gosuEditor.displayTypeInfoAtCurrentLocation();
  }

  public void displayCodeCompletion()
  {
    _gosuEditor.handleCompleteCode();
  }

  private JPopupMenu getIntellisensePopup()
  {
    // The bean-info popup takes precedence over the value popup; null is returned when neither is
    // open.
    if (_gosuEditor._beanInfoPopup != null)
    {
      return _gosuEditor._beanInfoPopup;
    }
    else if (_gosuEditor._valuePopup != null)
    {
      return _gosuEditor._valuePopup;
    }
    else
    {
      return null;
    }
  }

  public void duplicate()
  {
    _gosuEditor.duplicate();
  }

  public void bulkComment()
  {
    _gosuEditor.handleBulkComment();
  }

  public void bulkIndent()
  {
    _gosuEditor.handleBulkIndent(true);
  }

  public void bulkUnindent()
  {
    _gosuEditor.handleBulkIndent(false);
  }

  public void joinLines()
  {
    _gosuEditor.joinLines();
  }

  public void deleteWord()
  {
    _gosuEditor.deleteWord();
  }

  public void deleteWordForwards()
  {
    _gosuEditor.deleteWordForwards();
  }

  public int getLength()
  {
    return _gosuEditor.getEditor().getDocument().getLength();
  }

  public void waitForParsingToComplete()
  {
    // Waits for the current parser tasks, then posts an empty deferred run; that second step
    // returns at once without waiting for the event queue.
    TaskQueue.getInstance("_intellisenseParser").waitUntilAllCurrentTasksFinish();
    postEventsUntilIntellisenseQueueEmpty();
  }

  private void postEventsUntilIntellisenseQueueEmpty()
  {
    postEventsUntilIntellisenseQueueEmpty(null);
  }

  private void postEventsUntilIntellisenseQueueEmpty(final Runnable r)
  {
    // Posts to the AWT event thread. Each run re-posts itself while the parser queue still has
    // tasks, which yields the thread between checks, and runs r only once the queue is seen empty.
    // A null r just drains the queue without further action.
    EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          if (!TaskQueue.getInstance("_intellisenseParser").getTasks().isEmpty())
          {
            EventQueue.invokeLater(this);
          }
          else
          {
            if (r != null)
            {
              r.run();
            }
          }
        }
      });
  }

  public String getEditorDebugString()
  {
    // Builds the editor text marked with "^^" at the caret and with "{{" and "}}" around any
    // selection.
    StringBuilder sb = new StringBuilder(_gosuEditor.getEditor().getText());
    int caretPosition = _gosuEditor.getEditor().getCaretPosition();
    if (caretPosition != -1)
    {
      // The caret marker goes in first, so any later offset beyond the caret must shift by its two
      // characters.
      sb.insert(caretPosition, "^^");
    }

    int start = _gosuEditor.getEditor().getSelectionStart();
    int end = _gosuEditor.getEditor().getSelectionEnd();
    if (start == end)
    {
      // Nothing selected
    }
    else
    {
      if (start != -1)
      {
        // Example: text "abcdef", caret 4, selection 1 to 4. After "^^" the text is "abcd^^ef";
        // start 1 is not past the caret, which gives "a{{bcd^^ef".
        if (caretPosition != -1 && start > caretPosition)
        {
          start += 2;
        }
        sb.insert(start, "{{");
      }

      if (end != -1)
      {
        // Continuing the example, end 4 is not past the caret but is past start, so it shifts by 2
        // to 6, which gives "a{{bcd}}^^ef".
        if (caretPosition != -1 && end > caretPosition)
        {
          end += 2;
        }
        if (start != -1 && end > start)
        {
          end += 2;
        }
        sb.insert(end, "}}");
      }
    }
    return sb.toString();
  }

  public boolean isEditable()
  {
    return _gosuEditor.getEditor().isEditable();
  }

  public void focus()
  {
    _gosuEditor.requestFocus();
  }

  public boolean isBreakpointAtLine(int line)
  {
    // Assumes the scroller's line info manager is an AbstractLineInfoManager; any other type fails
    // the cast.
    return ((AbstractLineInfoManager) _gosuEditor.getScroller().getLineInfoMgr()).isBreakpointAtLine(line);
  }

  public void doCut()
  {
    // The selection may be widened first; cut then moves the selected text to the clipboard.
    TextComponentUtil.expandSelectionIfNeeded(_gosuEditor.getEditor());
    _gosuEditor.getEditor().cut();
  }
}
