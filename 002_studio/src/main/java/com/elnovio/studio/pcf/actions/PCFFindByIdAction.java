/*
 * Offers a menu action that opens FindWidgetPopup over the PCFBuilder it was built with; it
 * overrides no update, so it keeps AnAction's default enabled state.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.FindWidgetPopup;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFFindByIdAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFFindByIdAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Find_by_ID"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void actionPerformed(AnActionEvent anActionEvent) {
    FindWidgetPopup.display(pcfBuilder);
  }

}
