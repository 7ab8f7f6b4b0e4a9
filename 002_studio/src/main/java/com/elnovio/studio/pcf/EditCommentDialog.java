/*
 * Dialog for editing a free-text comment that starts from the given text; getComment returns the
 * text area's current contents.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class EditCommentDialog extends AbstractOkCancelDialog {
  private String _comment;
  private JTextArea _textArea;

  public EditCommentDialog(String comment) {
    super(PCFBundle.message("EditCommentDialog.Edit_comment"));
    // createCenterPanel reads _comment, so this has to be set before configUi builds the panel.
    _comment = comment;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    Box b = Box.createVerticalBox();
    JLabel label = new JLabel(PCFBundle.message("EditCommentDialog.Enter_the_comment_for_this_eleme"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    b.add(label);
    b.add(Box.createVerticalStrut(5));
    // The area shows 5 rows of 80 columns and wraps at word boundaries, so long comments need no
    // horizontal scrolling.
    _textArea = new JTextArea(_comment, 5, 80);
    _textArea.setWrapStyleWord(true);
    _textArea.setLineWrap(true);
    // Puts the caret at the end so that typing continues the existing comment.
    _textArea.setCaretPosition(_textArea.getText().length());
    JBScrollPane scroll = new JBScrollPane(_textArea);
    scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
    b.add(scroll);
    return b;
  }

  public String getComment() {
    return _textArea.getText();
  }
}
