// Stand-in for the IDE platform's toolbar button showing its text (not the real platform).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Dimension;

public class ActionButtonWithText extends ActionButton {
  public ActionButtonWithText(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
    super(action, presentation, place, minimumSize);
    String text = presentation.getText();
    if (text != null) setPreferredSize(new Dimension(Math.max(minimumSize.width, text.length() * 7 + 8), minimumSize.height));
  }
}
