/*
 * Base text field that checks its text with a rule supplied by a subclass, paints itself pink
 * while the rule fails and refuses to give up focus until it passes.
 */
package com.elnovio.studio.messaging;

import com.intellij.ui.components.JBTextField;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class ValidatableTextField extends JBTextField {
  private final Color defaultBackground;

  ValidatableTextField() {
    // Kept so a valid field returns to its original color after being invalid.
    this.defaultBackground = getBackground();
    setInputVerifier(new InputVerifier());
    setVerifyInputWhenFocusTarget(true);
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Validity is rechecked on every repaint, so the color follows the text without any listener.
    setBackground(getInputVerifier().verify(this) ? defaultBackground : Color.PINK);
    super.paintComponent(g);
  }

  protected abstract boolean validateInput(String text);

  private class InputVerifier extends javax.swing.InputVerifier {
    @Override
    public boolean verify(JComponent input) {
      String text = ((JTextField) input).getText();
      return ValidatableTextField.this.validateInput(text);
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
      return verify(input);
    }
  }
}
