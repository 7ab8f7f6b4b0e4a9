/*
 * Offers a menu action that toggles whether the selected PCF element is commented out, with a
 * label that follows the element's current state. update sets both enablement and text from the
 * PCFBuilder's selection. actionPerformed lets the builder toggle its selection and then closes
 * the properties view.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.psi.xml.XmlTag;

public class PCFToggleCommentedAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFToggleCommentedAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Disable_element"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setEnabled(isEnabled());
    presentation.setText(getText());
  }

  public String getText() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      // A commented selection shows the enable label; everything else, including no selection,
      // shows the disable label.
      if (node != null && PCFPsiUtil.isCommented(node)) {
        return PCFBundle.message("PCFBuilder.Enable_element");
      }
    }
    return PCFBundle.message("PCFBuilder.Disable_element");
  }

  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      if (node == null || node.getParentTag() == null) {
        return false;
      }
      // The root tag and tags directly under a tag named "PCF" cannot be toggled.
      if ("PCF".equals(node.getParentTag().getName())) {
        return false;
      }
      // Only ancestors are tested, not the tag itself, so a commented tag can still be re-enabled
      // unless something above it is also commented.
      while (node.getParentTag() != null) {
        node = node.getParentTag();
        if (PCFPsiUtil.isCommented(node)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.toggleCommented();
    PropertiesPCFHelper.closeProperties(e.getProject());
  }
}
