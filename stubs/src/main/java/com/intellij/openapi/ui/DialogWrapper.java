// Stand-in for the IDE platform's dialog base class (a Swing dialog with OK and Cancel) (not the real platform).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  public enum IdeModalityType {
    IDE, PROJECT, MODELESS
  }

  private final JDialog myDialog;
  private final JLabel myErrorLabel = new JLabel();
  private int myExitCode = CANCEL_EXIT_CODE;
  protected final Action myOKAction = new AbstractAction("OK") {
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  protected final Action myCancelAction = new AbstractAction("Cancel") {
    public void actionPerformed(ActionEvent e) {
      doCancelAction();
    }
  };

  protected DialogWrapper(Project project, boolean canBeParent) {
    this(project, canBeParent, IdeModalityType.IDE);
  }

  /**
   * The project and canBeParent are ignored and the dialog has no owner window; IDE and PROJECT
   * modality both become application-modal here, whereas the platform blocks only the project's
   * frames for PROJECT.
   */
  protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType ideModalityType) {
    myDialog = new JDialog((Window) null, ideModalityType == IdeModalityType.MODELESS ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
    myDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    myDialog.addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent e) {
        doCancelAction();
      }
    });
  }

  protected DialogWrapper(Project project) {
    this(project, true);
  }

  protected DialogWrapper(boolean canBeParent) {
    this((Project) null, canBeParent);
  }

  protected DialogWrapper(Component parent, boolean canBeParent) {
    this((Project) null, canBeParent);
  }

  protected abstract JComponent createCenterPanel();

  protected JComponent createNorthPanel() {
    return null;
  }

  protected JComponent createSouthPanel() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action a : createActions()) {
      JButton b = new JButton(a);
      buttons.add(b);
      if (a == myOKAction) myDialog.getRootPane().setDefaultButton(b);
    }
    JPanel south = new JPanel(new BorderLayout());
    myErrorLabel.setForeground(Color.RED);
    south.add(myErrorLabel, BorderLayout.CENTER);
    south.add(buttons, BorderLayout.EAST);
    return south;
  }

  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected void createDefaultActions() {
  }

  protected void init() {
    createDefaultActions();
    Container pane = myDialog.getContentPane();
    pane.setLayout(new BorderLayout());
    JComponent north = createNorthPanel();
    if (north != null) pane.add(north, BorderLayout.NORTH);
    JComponent center = createCenterPanel();
    if (center != null) pane.add(center, BorderLayout.CENTER);
    pane.add(createSouthPanel(), BorderLayout.SOUTH);
    ((JComponent) pane).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
  }

  protected ValidationInfo doValidate() {
    return null;
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  protected void doOKAction() {
    ValidationInfo info = doValidate();
    if (info != null) {
      setErrorText(info.message);
      return;
    }
    close(OK_EXIT_CODE);
  }

  protected void setErrorText(String text) {
    myErrorLabel.setText(text == null ? "" : text);
    // the dialog grows to show the whole message
    if (myDialog.isShowing()) myDialog.pack();
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    myDialog.dispose();
    dispose();
  }

  protected void dispose() {
  }

  public void show() {
    myDialog.pack();
    // Centers on the screen, not over the IDE frame or a parent window as the platform does.
    myDialog.setLocationRelativeTo(null);
    JComponent focus = getPreferredFocusedComponent();
    if (focus != null) myDialog.addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowOpened(java.awt.event.WindowEvent e) {
        focus.requestFocusInWindow();
      }
    });
    myDialog.setVisible(true);
  }

  /**
   * No modality check here, unlike the platform, which throws for a modeless dialog; a MODELESS
   * one returns at once, with isOK false unless already closed by OK.
   */
  public boolean showAndGet() {
    show();
    return isOK();
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  public int getExitCode() {
    return myExitCode;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public Action getOKAction() {
    return myOKAction;
  }

  public Action getCancelAction() {
    return myCancelAction;
  }

  protected void setOKButtonText(String text) {
    myOKAction.putValue(Action.NAME, text);
  }

  protected void setCancelButtonText(String text) {
    myCancelAction.putValue(Action.NAME, text);
  }

  public void setOKActionEnabled(boolean isEnabled) {
    myOKAction.setEnabled(isEnabled);
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  public void setResizable(boolean resizable) {
    myDialog.setResizable(resizable);
  }

  public void setModal(boolean modal) {
    myDialog.setModal(modal);
  }

  public Container getContentPane() {
    return myDialog.getContentPane();
  }

  public boolean isShowing() {
    return myDialog.isShowing();
  }
}
