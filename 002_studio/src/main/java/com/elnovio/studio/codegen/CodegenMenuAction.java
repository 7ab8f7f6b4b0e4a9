/*
 * Action group whose update keeps the default group handling, then always shows it enabled, using
 * the localized codegen menu text as both label and description.
 */
package com.elnovio.studio.codegen;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

public class CodegenMenuAction extends DefaultActionGroup {
  @Override
  public void update(AnActionEvent e) {
    super.update(e);

    final Presentation p = e.getPresentation();
    final String message = StudioBundle.message("codegen.menu.text");
    p.setText(message);
    p.setDescription(message);
    p.setEnabled(true);
  }
}
