// Stand-in for the IDE platform's code insight actions (not the real platform).
package com.intellij.codeInsight.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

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

  /** Shows the popup under the caret of the editor (at the editor's top where the caret has no place in its text). */
  protected static void showUnderCaret(JPopupMenu popup, Editor editor) {
    Rectangle at = new Rectangle(0, 0, 0, 0);
    try {
      Rectangle2D caret = ((JTextComponent) editor.getContentComponent()).modelToView2D(editor.getCaretModel().getOffset());
      if (caret != null) at = caret.getBounds();
    } catch (BadLocationException | ClassCastException ignored) {
      // the popup shows at the top of the editor
    }
    popup.show(editor.getContentComponent(), at.x, at.y + at.height);
  }
}
