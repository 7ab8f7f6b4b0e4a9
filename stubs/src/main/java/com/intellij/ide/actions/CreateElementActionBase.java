// Stand-in for the IDE platform's base of actions creating elements in a directory (not the real platform).
package com.intellij.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.function.Consumer;
import javax.swing.Icon;

public abstract class CreateElementActionBase extends AnAction {
  protected CreateElementActionBase() {
  }

  protected CreateElementActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected abstract void invokeDialog(Project project, PsiDirectory directory, Consumer<PsiElement[]> elementsConsumer);

  protected abstract PsiElement[] create(String newName, PsiDirectory directory) throws Exception;

  /** Shown and enabled only where it can create: a project and a view with a folder to create in. */
  @Override
  public void update(AnActionEvent e) {
    boolean enabled = isAvailable(e.getDataContext());
    e.getPresentation().setVisible(enabled);
    e.getPresentation().setEnabled(enabled);
  }

  protected boolean isAvailable(DataContext dataContext) {
    IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    return CommonDataKeys.PROJECT.getData(dataContext) != null && view != null && view.getDirectories().length > 0;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    IdeView view = e.getData(LangDataKeys.IDE_VIEW);
    Project project = e.getProject();
    PsiDirectory dir = view == null ? null : view.getOrChooseDirectory();
    if (dir == null) {
      return;
    }
    invokeDialog(project, dir, elements -> {
      for (PsiElement element : elements) {
        view.selectElement(element);
      }
    });
  }

  public class MyInputValidator implements InputValidator {
    private final Project myProject;
    private final PsiDirectory myDirectory;
    private PsiElement[] myCreatedElements = PsiElement.EMPTY_ARRAY;

    public MyInputValidator(Project project, PsiDirectory directory) {
      myProject = project;
      myDirectory = directory;
    }

    @Override
    public boolean checkInput(String inputString) {
      return inputString != null && !inputString.trim().isEmpty();
    }

    @Override
    public boolean canClose(String inputString) {
      try {
        // Unlike the platform, which creates the elements inside an undoable write command, this
        // stub calls create directly.
        myCreatedElements = create(inputString);
      } catch (Exception e) {
        Messages.showErrorDialog(myProject, String.valueOf(e.getMessage()), "Error");
        return false;
      }
      return myCreatedElements.length > 0;
    }

    public PsiElement[] create(String newName) throws Exception {
      return CreateElementActionBase.this.create(newName, myDirectory);
    }

    public PsiElement[] getCreatedElements() {
      return myCreatedElements;
    }
  }
}
