/*
 * Offers a menu action that swaps the selected PCF element for a different element type. update
 * checks the selection held by the shared PCFBuilder and asks the rendering kit for replacement
 * types. actionPerformed re-reads that selection and lets the user pick a target in
 * PCFChangeElementTypeDialog. It then hands the node and the chosen config manager back to the
 * builder.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFChangeElementTypeDialog;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.GosuCollectionUtils;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.xml.XmlTag;

public class PCFChangeElementTypeAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFChangeElementTypeAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Change_element_type___"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    boolean isEnabled = false;
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      // Tags whose parent is named "PCF" are never offered for a change. The action also stays off
      // when the rendering kit returns no valid replacements for the node, so the dialog is only
      // reachable when it has something to list.
      isEnabled = !"PCF".equals(node.getParentTag().getName())
          && !GosuCollectionUtils.isEmpty(StudioPCFRenderingKit.getInstance(pcfBuilder.getProject()).getValidReplacements(node));
    }
    e.getPresentation().setEnabled(isEnabled);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();

    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      PCFChangeElementTypeDialog dialog = new PCFChangeElementTypeDialog(UIUtil.getFrame(e.getProject()), node);
      dialog.setVisible(true);
      // The choice is read as soon as setVisible returns, and the node's type changes only when
      // the dialog reports OK.
      if (dialog.isOk()) {
        StudioPCFConfigManager targetConfigManager = dialog.getSelectedConfigManager();
        pcfBuilder.changeNodeType(node, targetConfigManager);
      }
    }
  }
}
