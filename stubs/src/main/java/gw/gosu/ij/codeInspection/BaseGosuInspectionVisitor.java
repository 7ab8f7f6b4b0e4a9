// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.siyeh.ig.InspectionGadgetsFix;

import gw.gosu.ij.psi.GosuElementVisitor;

/** Reports problems of a {@link BaseGosuInspection} to its holder. */
public class BaseGosuInspectionVisitor extends GosuElementVisitor {
  private BaseGosuInspection _inspection;
  private ProblemsHolder _holder;

  void init(BaseGosuInspection inspection, ProblemsHolder holder) {
    _inspection = inspection;
    _holder = holder;
  }

  /** Reports the problem with the fix that the inspection builds for it, if any. */
  protected void registerError(PsiElement element, ProblemHighlightType highlightType, Object... infos) {
    if (_holder == null) return;
    InspectionGadgetsFix fix = _inspection.buildFix(infos);
    _holder.registerProblem(element, _inspection.buildErrorString(infos), highlightType, fix == null ? new LocalQuickFix[0] : new LocalQuickFix[]{fix});
  }

  protected void registerError(PsiElement element, Object... infos) { registerError(element, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, infos); }
}
