// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Highlights nothing: the language's own checks are not part of this build. */
public class GosuHighlightVisitorImpl implements HighlightVisitor {
  private final Project _project;

  public GosuHighlightVisitorImpl(Project project) { _project = project; }

  public boolean suitableForFile(PsiFile file) { return true; }

  public void visit(PsiElement element) {}

  public boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action) {
    action.run();
    return true;
  }

  public HighlightVisitor clone() { return new GosuHighlightVisitorImpl(_project); }
}
