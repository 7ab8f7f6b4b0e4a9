// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.RenameProcessor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/** Refactor > Rename: asks for the new name of the file of the context and renames it with its usages. */
public class RenameElementAction extends AnAction {
  public RenameElementAction() {
    super("Rename...");
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && element(e) != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    PsiNamedElement element = element(e);
    if (e.getProject() == null || element == null) return;
    JTextField name = new JTextField(element.getName(), 30);
    JCheckBox textOccurrences = new JCheckBox("Search for text occurrences", true);
    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.add(new JLabel("Rename file '" + element.getName() + "' and its usages to:"), BorderLayout.NORTH);
    panel.add(name, BorderLayout.CENTER);
    panel.add(textOccurrences, BorderLayout.SOUTH);
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    int answer = JOptionPane.showConfirmDialog(WindowManager.getInstance().suggestParentWindow(e.getProject()), panel, "Rename", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    String newName = name.getText().trim();
    if (answer != JOptionPane.OK_OPTION || newName.isEmpty() || newName.equals(element.getName())) return;
    new RenameProcessor(e.getProject(), element, newName, false, textOccurrences.isSelected()).run();
  }

  /**
   * Only the context's file is renamed here; the platform's Rename takes the element at the caret
   * or the selected element, such as a class, method or variable.
   */
  private static PsiNamedElement element(AnActionEvent e) {
    return e.getData(CommonDataKeys.PSI_FILE);
  }
}
