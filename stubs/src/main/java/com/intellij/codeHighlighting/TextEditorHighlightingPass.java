// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

/** A pass of a text editor over the PSI of its file: it collects from the file, where it has PSI, and applies what it found to the editor. */
public abstract class TextEditorHighlightingPass implements HighlightingPass {
  protected final Project myProject;
  protected final VirtualFile myFile;
  protected final Editor myEditor;

  protected TextEditorHighlightingPass(Project project, VirtualFile file, Editor editor) {
    myProject = project;
    myFile = file;
    myEditor = editor;
  }

  public void collectInformation(ProgressIndicator progress) {
    PsiFile file = PsiManager.getInstance(myProject).findFile(myFile);
    if (file == null) return;
    collectFrom(file);
  }

  /** Collects what the pass shows from the file's PSI. */
  protected abstract void collectFrom(PsiFile file);
}
