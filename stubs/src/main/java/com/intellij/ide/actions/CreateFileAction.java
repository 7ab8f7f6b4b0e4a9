// Stand-in for the IDE platform's new file action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.function.Consumer;
import javax.swing.Icon;

public class CreateFileAction extends CreateElementActionBase {
  public CreateFileAction() {
    super("File", null, null);
  }

  public CreateFileAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected String getDefaultExtension() {
    return null;
  }

  /** Appends the default extension when the name has none. */
  protected String getFileName(String newName) {
    String ext = getDefaultExtension();
    if (ext == null || newName.indexOf('.') >= 0) {
      return newName;
    }
    return newName + "." + ext;
  }

  @Override
  protected void invokeDialog(Project project, PsiDirectory directory, Consumer<PsiElement[]> elementsConsumer) {
    MyValidator validator = new MyValidator(project, directory);
    Messages.showInputDialog(project, "Enter a new file name:", "New File", null, null, validator);
    elementsConsumer.accept(validator.getCreatedElements());
  }

  @Override
  protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
    // The name goes to createFile whole; the platform's action splits a name with slashes and
    // creates the missing folders first.
    return new PsiElement[] {directory.createFile(getFileName(newName))};
  }

  protected class MyValidator extends MyInputValidator {
    public MyValidator(Project project, PsiDirectory directory) {
      super(project, directory);
    }
  }
}
