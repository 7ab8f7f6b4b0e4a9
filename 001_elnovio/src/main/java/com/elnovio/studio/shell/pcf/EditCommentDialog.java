/*
 * Shows an OK/Cancel dialog for editing a block of comment text, seeded from the string given to
 * the constructor. _comment must be set before createCenterPanel runs, because that method fills
 * the text area from it. getComment then returns whatever the text area holds at that moment.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.util.UndoableTextArea;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog used to edit a comment.
 *
 */
public class EditCommentDialog extends AbstractOkCancelDialog
{
  private String _comment;
  private JTextArea _textArea;

  public EditCommentDialog(String comment)
  {
    super(StudioDisplayKeys.instance().resolve("EditCommentDialog.Edit_comment"));
    _comment = comment;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    Box b = Box.createVerticalBox();
 
    JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("EditCommentDialog.Enter_the_comment_for_this_eleme"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    b.add(label);
    b.add(Box.createVerticalStrut(5));
 
    _textArea = new UndoableTextArea(_comment, 5, 80);
    _textArea.setWrapStyleWord(true);
    _textArea.setLineWrap(true);
    // The caret goes after the existing text so that typing appends to the current comment.
    _textArea.setCaretPosition(_textArea.getText().length());
    JScrollPane scroll = new JScrollPane(_textArea);
    scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
    b.add(scroll);
 
    return b;
  } 

  public String getComment()
  {
    // This returns the edited text, not the original _comment. It needs createCenterPanel to have
    // run first, or _textArea is still null.
    return _textArea.getText();
  }
}
