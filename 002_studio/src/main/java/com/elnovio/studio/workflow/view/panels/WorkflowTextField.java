/*
 * A JetBrains text field whose document refuses any replace that would leave a disallowed
 * character or exceed a maximum length, beeping instead of applying it. Letters and underscores
 * are always allowed. Setters switch digits and spaces on or off, and they affect only later
 * edits. The check runs on the full prospective text, which is built by splicing the change into
 * the current text.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.StatusText;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.jetbrains.annotations.NotNull;

public class WorkflowTextField extends JBTextField {

  /**
   * Digits are allowed and spaces refused unless the setters change this.
   */
  private boolean allowNumbers = true;
  /**
   * Zero or less means no length limit.
   */
  private int maxLength = 0;
  private boolean allowSpaces = false;

  public WorkflowTextField() {
  }

  public WorkflowTextField(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setMaxLength(int length) {
    maxLength = length;
  }

  @Override
  protected Document createDefaultModel() {
    // JTextField calls this while it is being constructed, so the filtering document is in place
    // before any text is set.
    return new WorkflowTextModel();
  }

  public void setAllowNumbers(boolean allowNumbers) {
    this.allowNumbers = allowNumbers;
  }

  public void setAllowSpaces(boolean allowSpaces) {
    this.allowSpaces = allowSpaces;
  }

  @NotNull
  @Override
  public StatusText getEmptyText() {
    // Passes the placeholder status text through StudioUtilities for localization.
    return StudioUtilities.localizeEmptyText(super.getEmptyText());
  }

  private class WorkflowTextModel extends PlainDocument {
    /**
     * Swing's setText and replaceSelection call replace on an AbstractDocument, so typing, pasting
     * and setText are checked here.
     */
    public void replace(int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
      // A replace with empty text only deletes, so it is not checked. Plain removals go through
      // remove, which is not checked.
      if (str == null || str.length() == 0) {
        super.replace(offset, length, str, attrs);
        return;
      }
      // With text "ab", offset 1, length 1 and str "9", the candidate is "a9", which passes only
      // while allowNumbers is true.
      StringBuffer strbText = getText(offset, length, str);
      if (isBadString(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      if (exceedsMaxLength(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      super.replace(offset, length, str, attrs);
    }

    private boolean exceedsMaxLength(StringBuffer strbText) {
      // With maxLength 3, the candidate "abcd" has length 4 and is refused.
      return maxLength > 0 && strbText.length() > maxLength;
    }

    private boolean isBadString(StringBuffer strbText) {
      for (int i = 0; i < strbText.length(); i++) {
        char c = strbText.charAt(i);
        // The position lets an overriding characterIsValid treat some positions differently; the
        // default ignores it.
        if (!characterIsValid(c, i))
          return true;
      }
      return false;
    }

    // builds the text the field would hold after the replacement
    private StringBuffer getText(int iOffset, int iLength, String str) {
      String strText = WorkflowTextField.this.getText();
      StringBuffer strbText = new StringBuffer(strText == null ? "" : strText);
      // An offset past the end appends instead of throwing.
      if (iOffset <= strbText.length()) {
        strbText.replace(iOffset, iOffset + iLength, str);
      } else {
        strbText.append(str);
      }
      return strbText;
    }
  }

  protected boolean characterIsValid(char c, int i) {
    // Character.isLetter also accepts non-ASCII letters, and isSpaceChar covers Unicode space,
    // line and paragraph separators but not tabs.
    return c == '_' || (allowNumbers && Character.isDigit(c)) || Character.isLetter(c) || (allowSpaces && Character.isSpaceChar(c));
  }

}
