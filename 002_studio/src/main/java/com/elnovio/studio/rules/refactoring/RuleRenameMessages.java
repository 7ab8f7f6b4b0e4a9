/*
 * Shows a modal text-input dialog for a rule name and returns what the user entered.
 * showInputDialog builds a RuleRenameInputDialog, blocks on show, then reads the input from that
 * same dialog. The dialog keeps OK disabled while the trimmed text fails the validator's
 * checkInput or still equals the starting name. It checks this once when the dialog is built and
 * again after every edit, through a document listener on the text field.
 */
package com.elnovio.studio.rules.refactoring;

import com.elnovio.studio.rules.RuleNameValidator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.DocumentAdapter;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RuleRenameMessages extends Messages {
  @Nullable
  public static String showInputDialog(@Nullable Project project,
                                       @Nls String message,
                                       @Nls(capitalization = Nls.Capitalization.Title) String title,
                                       @Nullable Icon icon,
                                       @Nullable String initialValue,
                                       @Nullable RuleNameValidator validator) {
    // OK_BUTTON comes first in the options array, so the default option index 0 makes OK the
    // default button.
    final RuleRenameInputDialog dialog = new RuleRenameInputDialog(project, message, title, icon, initialValue, validator,
                                                                   new String[]{OK_BUTTON, CANCEL_BUTTON}, 0);
    dialog.show();
    return dialog.getInputString();
  }

  public static class RuleRenameInputDialog extends InputDialog {
    private final RuleNameValidator myValidator;

    RuleRenameInputDialog(@Nullable Project project,
                          String message,
                          @Nls(capitalization = Nls.Capitalization.Title) String title,
                          @Nullable Icon icon,
                          @Nullable String initialValue,
                          @Nullable RuleNameValidator validator,
                          @NotNull String[] options, int defaultOption) {
      super(project, message, title, icon, initialValue, validator, options, defaultOption);
      myValidator = validator;
      // This runs after super has built the text field. With no validator OK starts enabled;
      // otherwise OK starts disabled while the prefilled name is unchanged, even though checkInput
      // is not consulted here.
      enableOkAction();
    }

    private void enableOkAction() {
      getOKAction().setEnabled(myValidator == null || !myValidator.isSameAsInitialText(myField.getText().trim()));
    }

    @Override
    protected JTextComponent createTextFieldComponent() {
      final JTextComponent textFieldComponent = super.createTextFieldComponent();
      // The listener re-evaluates OK on every document change, so typing, pasting and deleting all
      // update the button straight away.
      textFieldComponent.getDocument().addDocumentListener(new DocumentAdapter() {
        @Override
        protected void textChanged(DocumentEvent e) {
          if (myValidator == null) {
            getOKAction().setEnabled(true);
          } else {
            // The text is trimmed before both checks, so "  Foo " is treated the same as "Foo" and
            // counts as the initial text when the initial name is "Foo".
            String text = myField.getText().trim();
            getOKAction().setEnabled(myValidator.checkInput(text) && !myValidator.isSameAsInitialText(text));
          }
        }
      });
      return textFieldComponent;
    }
  }
}
