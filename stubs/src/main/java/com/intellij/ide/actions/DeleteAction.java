// Stand-in for the IDE platform's Delete action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAware;

import javax.swing.text.JTextComponent;

/** Deletes through the delete provider of the data context, else the selection of the focused text field. */
public class DeleteAction extends AnAction implements DumbAware {
  public DeleteAction() {
    super("Delete");
  }

  public void update(AnActionEvent e) {
    DeleteProvider provider = e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER);
    JTextComponent text = CopyAction.text(e);
    e.getPresentation().setEnabled(provider != null ? provider.canDeleteElement(e.getDataContext()) : text != null && text.isEditable());
  }

  public void actionPerformed(AnActionEvent e) {
    DeleteProvider provider = e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER);
    if (provider != null) provider.deleteElement(e.getDataContext());
    else if (CopyAction.text(e) != null) CopyAction.text(e).replaceSelection("");
  }
}
