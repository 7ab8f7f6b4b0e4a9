// Stand-in for the IDE platform's code insight actions (not the real platform).
package com.intellij.codeInsight.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

/** An action in a text editor: enabled where there are a project and an editor, it acts on the editor's file. */
public abstract class CodeInsightAction extends AnAction {
  protected CodeInsightAction(String text) {
    super(text);
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && e.getData(CommonDataKeys.EDITOR) != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (project == null || editor == null) return;
    invoke(project, editor, PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument()));
  }

  /** Acts in the editor on its file (null where its document has no PSI). */
  protected abstract void invoke(Project project, Editor editor, PsiFile file);
}
