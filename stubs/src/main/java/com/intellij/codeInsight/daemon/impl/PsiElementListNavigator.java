// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.NavigatablePsiElement;
import java.awt.event.MouseEvent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public final class PsiElementListNavigator {
  private PsiElementListNavigator() {
  }

  @SuppressWarnings("unchecked")
  public static void openTargets(MouseEvent e, NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 ListCellRenderer listRenderer, Object listUpdaterTask) {
    if (targets == null || targets.length == 0) {
      return;
    }
    if (targets.length == 1) {
      targets[0].navigate(true);
      return;
    }
    JList<NavigatablePsiElement> list = new JList<>(targets);
    if (listRenderer != null) {
      list.setCellRenderer(listRenderer);
    }
    // The findUsagesTitle and listUpdaterTask arguments are ignored here, and the choice is a
    // modal OK/Cancel dialog, unlike the platform, which shows a popup list at the mouse.
    int answer = JOptionPane.showConfirmDialog(e == null ? null : e.getComponent(), new JScrollPane(list), title,
                                               JOptionPane.OK_CANCEL_OPTION);
    NavigatablePsiElement selected = list.getSelectedValue();
    if (answer == JOptionPane.OK_OPTION && selected != null) {
      selected.navigate(true);
    }
  }
}
