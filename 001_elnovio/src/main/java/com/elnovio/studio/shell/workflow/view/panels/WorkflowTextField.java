/*
 * A Swing text field whose document refuses any edit that would leave the text with a disallowed
 * character or over a length limit, and beeps instead of applying it. For each replace, the inner
 * document builds the text as it would look after the edit. It checks every character through
 * characterIsValid, which subclasses may override, and then checks the length. The flags are read
 * at edit time, so changing them affects only later edits and never rechecks text already present.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WorkflowTextField extends JTextField {

  private boolean allowNumbers = true;
  /**
   * A value of 0 or below means no length limit; only a positive value is enforced.
   */
  private int maxLength = 0;
  private boolean allowSpaces = false;

  public WorkflowTextField() {
  }

  public WorkflowTextField(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  protected Document createDefaultModel() {
    return new WorkflowTextModel();
  }

  public void setAllowNumbers(boolean allowNumbers) {
    this.allowNumbers = allowNumbers;
  }

  public void setAllowSpaces(boolean allowSpaces) {
    this.allowSpaces = allowSpaces;
  }

  private class WorkflowTextModel extends PlainDocument {

    public void replace(int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
      // A null replacement is treated as a pure deletion of the given span.
      if (str == null)
        str = "";

      StringBuffer strbText = getText(offset, str);
      // The replaced span now starts after the inserted text. For example, with "abc", offset 1,
      // length 1 and "XY", the buffer "aXYbc" loses index 3 to 4, leaving "aXYc".
      strbText.delete(offset + str.length(), offset + str.length() + length);

      if (isBadString(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // The length is checked only after every character has passed. With maxLength 3, typing into
      // "abc" gives "abcd", which is rejected.
      if (exceedsMaxLength(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      super.replace(offset, length, str, attrs);
    }

    private boolean exceedsMaxLength(StringBuffer strbText) {
      return (maxLength > 0 && strbText.length() > maxLength);
    }

    private boolean isBadString(StringBuffer strbText) {
      for (int i = 0; i < strbText.length(); i++) {
        char c = strbText.charAt(i);
        if (!characterIsValid(c, i))
          return true;
      }

      return false;
    }

    private StringBuffer getText(int iOffset, String str) {
      String strText = WorkflowTextField.this.getText();
      StringBuffer strbText = new StringBuffer(strText == null ? "" : strText);
      // An offset past the current end appends the text instead of throwing.
      if (iOffset <= strbText.length())
        strbText.insert(iOffset, str);
      else
        strbText.append(str);
      return strbText;
    }
  }

  /**
   * The index i is passed for subclasses; this version ignores it. Underscores and letters are
   * always accepted, while digits and space characters depend on the two flags.
   */
  protected boolean characterIsValid(char c, int i) {
    return c == '_' ||
      ((allowNumbers && Character.isDigit(c)) ||
        Character.isLetter(c) ||
        (allowSpaces && Character.isSpaceChar(c)));
  }

}
