// Stand-in for the IDE platform's Paste action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAware;

import javax.swing.text.JTextComponent;

/** Pastes through the paste provider of the data context, else into the focused text field. */
public class PasteAction extends AnAction implements DumbAware {
  public PasteAction() {
    super("Paste");
  }

  public void update(AnActionEvent e) {
    PasteProvider provider = e.getData(PlatformDataKeys.PASTE_PROVIDER);
    JTextComponent text = CopyAction.text(e);
    e.getPresentation().setEnabled(provider != null ? provider.isPasteEnabled(e.getDataContext()) : text != null && text.isEditable());
    e.getPresentation().setVisible(provider == null || provider.isPastePossible(e.getDataContext()));
  }

  public void actionPerformed(AnActionEvent e) {
    PasteProvider provider = e.getData(PlatformDataKeys.PASTE_PROVIDER);
    if (provider != null) provider.performPaste(e.getDataContext());
    else if (CopyAction.text(e) != null) CopyAction.text(e).paste();
  }
}
