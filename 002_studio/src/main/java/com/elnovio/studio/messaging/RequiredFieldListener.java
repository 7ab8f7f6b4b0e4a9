/*
 * Marks a required text field while its content is blank. A 2-pixel orange border replaces the
 * field's own border and is swapped back once text appears.
 */
package com.elnovio.studio.messaging;

import com.intellij.ui.JBColor;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class RequiredFieldListener implements DocumentListener {
  private final JTextComponent textComp;
  private final Border defaultBorder;
  private final Border highlightBorder = BorderFactory.createLineBorder(JBColor.ORANGE, 2);

  /**
   * The spinner's editor must be a JSpinner.DefaultEditor or the cast fails. A change listener is
   * added as well, so value changes on the spinner re-check the field too.
   */
  public RequiredFieldListener(JSpinner spinner) {
    this(((JSpinner.DefaultEditor)spinner.getEditor()).getTextField());
    spinner.addChangeListener(e -> maybeHighlight());
  }

  public RequiredFieldListener(JTextComponent textComp) {
    this.textComp = textComp;

    // The border is saved before any highlight so that it can be restored later.
    defaultBorder = textComp.getBorder();

    textComp.getDocument().addDocumentListener(this);

    // Applies the right border at once, so a field that starts out empty is marked before the
    // first edit.
    maybeHighlight();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    maybeHighlight();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    maybeHighlight();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    maybeHighlight();
  }

  private void maybeHighlight() {
    // Whitespace counts as empty, so "   " keeps the highlight.
    String text = textComp.getText().trim();

    textComp.setBorder(text.isEmpty() ? highlightBorder : defaultBorder);
  }
}
