package com.elnovio.studio.arrange;

import com.elnovio.studio.util.save.OnSaveAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A menu action that rearranges the content of the current file. The same arrangement also runs
 * when a file is saved, for the files it is available for.
 */
public abstract class AbstractArrangeCodeAction extends AnAction implements OnSaveAction {

  @NotNull
  public abstract String getText();

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    if (file == null || !isAvailable(file)) {
      return;
    }
    if (startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(file.getProject(), () -> invoke(file));
    }
    else {
      invoke(file);
    }
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    e.getPresentation().setText(getText());
    e.getPresentation().setEnabledAndVisible(file != null && isAvailable(file));
  }
}
