/*
 * Offers a menu action that opens the PCFBuilder's comment editor for the selected element.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.xml.XmlTag;

public class PCFEditCommentAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFEditCommentAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Edit_comment___"));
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
      // Walks from the selected tag up through every ancestor. If the tag or any enclosing tag is
      // marked by PCFPsiUtil.isCommented, editing is disabled, so comments cannot be edited
      // anywhere inside a commented subtree.
      while (node != null) {
        if (PCFPsiUtil.isCommented(node)) {
          return false;
        }
        node = node.getParentTag();
      }
    }

    return true;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The builder edits the comment of its own current selection.
    pcfBuilder.editComment();
  }

}
