/*
 * Offers a menu action that asks the PCFBuilder to show the source of the selected element,
 * enabled only while a selection exists.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.xml.XmlTag;

public class PCFShowSourceAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFShowSourceAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Show_element_source"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.showSelectedSource();
  }

  public boolean isEnabled() {
      XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
      if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      // A panel can be selected yet resolve to no XML tag; the action stays off in that case as
      // well as with no selection.
      return node != null;
    }
    return false;
  }

}
