// Stand-in for the IDE platform's Cut action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.CutProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAware;

import javax.swing.text.JTextComponent;

/** Cuts through the cut provider of the data context, else in the focused text field. */
public class CutAction extends AnAction implements DumbAware {
  public CutAction() {
    super("Cut");
  }

  public void update(AnActionEvent e) {
    CutProvider provider = e.getData(PlatformDataKeys.CUT_PROVIDER);
    JTextComponent text = CopyAction.text(e);
    e.getPresentation().setEnabled(provider != null ? provider.isCutEnabled(e.getDataContext()) : text != null && text.isEditable());
    e.getPresentation().setVisible(provider == null || provider.isCutVisible(e.getDataContext()));
  }

  public void actionPerformed(AnActionEvent e) {
    CutProvider provider = e.getData(PlatformDataKeys.CUT_PROVIDER);
    if (provider != null) provider.performCut(e.getDataContext());
    else if (CopyAction.text(e) != null) CopyAction.text(e).cut();
  }
}
