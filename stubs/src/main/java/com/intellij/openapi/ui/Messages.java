// Stand-in for the IDE platform's message boxes (Swing option panes) (not the real platform).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.Component;

public class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;
  public static final String OK_BUTTON = "OK";
  public static final String YES_BUTTON = "Yes";
  public static final String NO_BUTTON = "No";
  public static final String CANCEL_BUTTON = "Cancel";

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex, Icon icon, Object doNotAskOption) {
    // The project and doNotAskOption are ignored: no parent window and no do-not-ask checkbox,
    // unlike the platform. A default index outside the options gives no preselected button.
    return JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, icon, options, options.length > defaultOptionIndex && defaultOptionIndex >= 0 ? options[defaultOptionIndex] : null);
  }

  public static int showDialog(String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
    return showDialog(null, message, title, options, defaultOptionIndex, icon, null);
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.PLAIN_MESSAGE, icon);
  }

  public static void showMessageDialog(String message, String title, Icon icon) {
    showMessageDialog((Project) null, message, title, icon);
  }

  public static void showMessageDialog(Component parent, String message, String title, Icon icon) {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.PLAIN_MESSAGE, icon);
  }

  public static void showErrorDialog(String message, String title) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showErrorDialog(Project project, String message, String title) {
    showErrorDialog(message, title);
  }

  public static void showErrorDialog(Component component, String message, String title) {
    JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarningDialog(String message, String title) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
  }

  public static void showWarningDialog(Project project, String message, String title) {
    showWarningDialog(message, title);
  }

  public static void showWarningDialog(Component component, String message, String title) {
    JOptionPane.showMessageDialog(component, message, title, JOptionPane.WARNING_MESSAGE);
  }

  public static void showInfoMessage(String message, String title) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showInfoMessage(Project project, String message, String title) {
    showInfoMessage(message, title);
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    int r = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return r == JOptionPane.YES_OPTION ? YES : NO;
  }

  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    return showYesNoDialog(message, title, icon);
  }

  public static int showOkCancelDialog(String message, String title, Icon icon) {
    int r = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return r == JOptionPane.OK_OPTION ? OK : CANCEL;
  }

  public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
    return showOkCancelDialog(message, title, icon);
  }

  public static String showInputDialog(String message, String title, Icon icon) {
    return showInputDialog((Project) null, message, title, icon, null, null);
  }

  public static String showInputDialog(Project project, String message, String title, Icon icon) {
    return showInputDialog(project, message, title, icon, null, null);
  }

  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator) {
    InputDialog dialog = new InputDialog(project, message, title, icon, initialValue, validator, new String[]{OK_BUTTON, CANCEL_BUTTON}, 0);
    dialog.show();
    return dialog.getInputString();
  }

  public static String showInputDialog(Component parent, String message, String title, Icon icon, String initialValue, InputValidator validator) {
    return showInputDialog((Project) null, message, title, icon, initialValue, validator);
  }

  public static String showPasswordDialog(String message, String title) {
    JPasswordField field = new JPasswordField(20);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(message), BorderLayout.NORTH);
    panel.add(field, BorderLayout.CENTER);
    int r = JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION);
    return r == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
  }

  /** Dialog asking for one line of text; OK stays disabled while the validator refuses it. */
  public static class InputDialog extends DialogWrapper {
    protected final String myMessage;
    protected final InputValidator myValidator;
    protected JTextComponent myField;
    private final Icon myIcon;
    private final String myInitialValue;

    /**
     * options and defaultOption are ignored here, so the buttons are always OK and Cancel, while
     * the platform names its buttons from options.
     */
    public InputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator, String[] options, int defaultOption) {
      super(project, true);
      myMessage = message;
      myIcon = icon;
      myInitialValue = initialValue;
      myValidator = validator;
      setTitle(title);
      init();
    }

    protected JTextComponent createTextFieldComponent() {
      return new JTextField(30);
    }

    @Override
    protected JComponent createCenterPanel() {
      return null;
    }

    @Override
    protected JComponent createNorthPanel() {
      JPanel panel = new JPanel(new BorderLayout(8, 8));
      panel.add(new JLabel(myMessage, myIcon, JLabel.LEFT), BorderLayout.NORTH);
      myField = createTextFieldComponent();
      if (myInitialValue != null) myField.setText(myInitialValue);
      panel.add(myField, BorderLayout.CENTER);
      return panel;
    }

    @Override
    protected void doOKAction() {
      // The input is checked only when OK is pressed; the platform rechecks it on each edit to
      // enable or disable OK. A refusal from a validator that is not an InputValidatorEx shows no
      // message here.
      String text = myField.getText().trim();
      if (myValidator == null || (myValidator.checkInput(text) && myValidator.canClose(text))) {
        close(OK_EXIT_CODE);
      }
      else if (myValidator instanceof InputValidatorEx) {
        setErrorText(((InputValidatorEx) myValidator).getErrorText(text));
      }
    }

    public JTextComponent getTextField() {
      return myField;
    }

    public String getInputString() {
      return getExitCode() == OK_EXIT_CODE ? myField.getText().trim() : null;
    }
  }
}
