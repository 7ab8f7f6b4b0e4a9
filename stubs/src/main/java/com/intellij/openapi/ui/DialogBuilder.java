// Stand-in for the IDE platform's dialog builder (not the real platform).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public class DialogBuilder {
  private JComponent myCenterPanel;
  private JComponent myPreferredFocus;
  private Runnable myOkOperation;
  private final DialogWrapper myDialog;

  public DialogBuilder(Project project) {
    myDialog = new DialogWrapper(project, true) {
      {
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return null;
      }

      @Override
      protected JComponent createNorthPanel() {
        return myCenterPanel;
      }

      @Override
      protected void doOKAction() {
        if (myOkOperation != null) myOkOperation.run(); else super.doOKAction();
      }

      @Override
      public JComponent getPreferredFocusedComponent() {
        return myPreferredFocus;
      }
    };
  }

  public void setCenterPanel(JComponent panel) {
    myCenterPanel = panel;
    myDialog.getContentPane().add(panel, java.awt.BorderLayout.CENTER);
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  public void setPreferredFocusComponent(JComponent component) {
    myPreferredFocus = component;
  }

  /**
   * Does nothing here; the platform remembers the dialog's size and place under this key.
   */
  public void setDimensionServiceKey(String key) {
  }

  public void setOkOperation(Runnable runnable) {
    myOkOperation = runnable;
  }

  public void setOkActionEnabled(boolean enabled) {
    myDialog.setOKActionEnabled(enabled);
  }

  public void addOkAction() {
  }

  public void addCancelAction() {
  }

  public DialogWrapper getDialogWrapper() {
    return myDialog;
  }

  public int show() {
    myDialog.show();
    return myDialog.getExitCode();
  }

  public boolean showAndGet() {
    return show() == DialogWrapper.OK_EXIT_CODE;
  }
}
