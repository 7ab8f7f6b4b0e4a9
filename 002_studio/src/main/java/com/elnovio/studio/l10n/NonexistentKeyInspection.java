package com.elnovio.studio.l10n;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Flags the keys that elements of one kind name and that exist in no bundle. The inspection's name
 * is the bundle message under nameKey, after its ID; a problem's message is the one under nameKey
 * followed by ".message".
 */
public abstract class NonexistentKeyInspection<E extends PsiElement> extends LocalInspectionTool {
  private final StudioInspectionID _id;
  private final String _nameKey;
  private final Class<E> _elementClass;

  protected NonexistentKeyInspection(StudioInspectionID id, String nameKey, Class<E> elementClass) {
    _id = id;
    _nameKey = nameKey;
    _elementClass = elementClass;
  }

  /**
   * Registers a problem for each key of the element that exists nowhere.
   */
  protected abstract void check(E element, ProblemsHolder holder);

  protected void registerProblem(ProblemsHolder holder, PsiElement element, Object... params) {
    holder.registerProblem(element, StudioBundle.message(_nameKey + ".message", params),
                           ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return _id + StudioBundle.message(_nameKey);
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        if (_elementClass.isInstance(element)) {
          check(_elementClass.cast(element), holder);
        }
      }
    };
  }
}
