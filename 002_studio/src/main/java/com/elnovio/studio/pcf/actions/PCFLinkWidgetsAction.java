/*
 * Offers a menu action that just calls linkWidgets on the PCFBuilder it was constructed with. It
 * has no update override, so any precondition checks are left to the builder.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFLinkWidgetsAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFLinkWidgetsAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Link_widgets"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.linkWidgets();
  }

}
