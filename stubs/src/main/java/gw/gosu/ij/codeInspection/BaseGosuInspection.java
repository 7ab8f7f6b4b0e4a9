// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.siyeh.ig.InspectionGadgetsFix;

import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** An inspection whose visitor reports through {@link BaseGosuInspectionVisitor#registerError}. */
public abstract class BaseGosuInspection extends GosuBaseLocalInspectionTool {
  public abstract BaseGosuInspectionVisitor buildVisitor();

  protected abstract String buildErrorString(Object... infos);

  protected InspectionGadgetsFix buildFix(Object... infos) { return null; }

  public boolean shouldInspect(PsiFile file) { return true; }

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    if (!shouldInspect(holder.getFile())) return PsiElementVisitor.EMPTY_VISITOR;
    BaseGosuInspectionVisitor visitor = buildVisitor();
    visitor.init(this, holder);
    return visitor;
  }

  /** A list of the entries, for an options panel. */
  protected JPanel getListEditFormOptionsPanel(String title, List<String> entries) {
    JPanel panel = new JPanel(new java.awt.BorderLayout());
    panel.add(new JScrollPane(new JList<String>(entries.toArray(new String[0]))));
    panel.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
    return panel;
  }
}
