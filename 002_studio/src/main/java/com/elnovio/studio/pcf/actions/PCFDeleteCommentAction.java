/*
 * Offers a menu action that removes the comment attached to the element selected in the
 * PCFBuilder.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.xml.XmlTag;

public class PCFDeleteCommentAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFDeleteCommentAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Delete_comment"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      // Enabled only if PCFPsiUtil finds a comment on the selected tag; with no selected panel the
      // action is off.
      return PCFPsiUtil.getComment(node) != null;
    }
    return false;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The builder deletes from its current selection, so no node is passed here.
    pcfBuilder.deleteComment();
  }
}
