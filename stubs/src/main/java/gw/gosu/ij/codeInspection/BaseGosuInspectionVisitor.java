// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import gw.gosu.ij.psi.GosuElementVisitor;

/** Reports problems of a {@link BaseGosuInspection} to its holder. */
public class BaseGosuInspectionVisitor extends GosuElementVisitor {
  private BaseGosuInspection _inspection;
  private ProblemsHolder _holder;

  void init(BaseGosuInspection inspection, ProblemsHolder holder) {
    _inspection = inspection;
    _holder = holder;
  }

  protected void registerError(PsiElement element, ProblemHighlightType highlightType, Object... infos) {
    if (_holder != null) _holder.registerProblem(element, _inspection.buildErrorString(infos), highlightType);
  }

  protected void registerError(PsiElement element, Object... infos) { registerError(element, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, infos); }
}
