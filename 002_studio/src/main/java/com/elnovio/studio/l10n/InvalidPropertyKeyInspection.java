package com.elnovio.studio.l10n;

import com.elnovio.studio.inspection.StudioInspectionID;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Ref;

import gw.gosu.ij.psi.GosuPsiLiteralExpression;

/**
 * Flags string literals that must be property keys (a PropertyKey-annotated parameter) but name no
 * key of the annotated bundle.
 */
public class InvalidPropertyKeyInspection extends NonexistentKeyInspection<GosuPsiLiteralExpression> {
  public InvalidPropertyKeyInspection() {
    super(StudioInspectionID.InvalidPropertyKeyInspection, "inspection.invalid.property.key",
          GosuPsiLiteralExpression.class);
  }

  @Override
  protected void check(GosuPsiLiteralExpression literal, ProblemsHolder holder) {
    String key = GosuI18nUtil.getValue(literal);
    if (key == null) {
      return;
    }
    Ref<String> bundleName = new Ref<>();
    if (!GosuI18nUtil.isValidPropertyReference(literal.getProject(), literal,
                                               GosuI18nUtil.extractExpressionHolder(literal), key, bundleName)) {
      registerProblem(holder, literal, key, bundleName.get());
    }
  }
}
