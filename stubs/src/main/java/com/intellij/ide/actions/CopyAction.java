// Stand-in for the IDE platform's Copy action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.CopyProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAware;

import javax.swing.text.JTextComponent;

/** Copies through the copy provider of the data context, else from the focused text field. */
public class CopyAction extends AnAction implements DumbAware {
  public CopyAction() {
    super("Copy");
  }

  /** The focused component of the event's context when it is a text field. */
  static JTextComponent text(AnActionEvent e) {
    Object c = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    return c instanceof JTextComponent ? (JTextComponent) c : null;
  }

  public void update(AnActionEvent e) {
    CopyProvider provider = e.getData(PlatformDataKeys.COPY_PROVIDER);
    e.getPresentation().setEnabled(provider != null ? provider.isCopyEnabled(e.getDataContext()) : text(e) != null);
    e.getPresentation().setVisible(provider == null || provider.isCopyVisible(e.getDataContext()));
  }

  public void actionPerformed(AnActionEvent e) {
    CopyProvider provider = e.getData(PlatformDataKeys.COPY_PROVIDER);
    if (provider != null) provider.performCopy(e.getDataContext());
    else if (text(e) != null) text(e).copy();
  }
}
