/*
 * Binds a text field to a string DOM value. Every document edit calls valueChanged, getValue reads
 * the text back, and setValueImpl writes the stored value into the field.
 */
package com.elnovio.studio.messaging.controls;

import com.intellij.util.xml.ui.DomWrapper;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.Nullable;

public class FieldControl extends UpdateableControl<JTextField, String> {
  public FieldControl(DomWrapper domWrapper) {
    super(domWrapper);
  }

  public FieldControl(JTextField toWrap, DomWrapper domWrapper) {
    this(domWrapper);
    bind(toWrap);
  }

  @Override
  protected JTextField createMainComponent(JTextField boundComponent) {
    // A null bound component means no field was supplied, so a new one is created.
    JTextField field = boundComponent == null ? new JTextField() : boundComponent;

    // Insertions and removals are routed through changedUpdate, so each kind of edit reaches
    // valueChanged the same way.
    field.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        valueChanged();
      }
    });

    return field;
  }

  @Nullable
  @Override
  protected String getValue() {
    return getComponent().getText();
  }

  @Override
  protected void setValueImpl(String value) {
    // A null value shows as an empty field, so it reads back as "" rather than null.
    if (value == null)
      value = "";

    getComponent().setText(value);
  }
}
