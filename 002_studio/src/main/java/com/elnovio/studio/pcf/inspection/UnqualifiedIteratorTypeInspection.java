/*
 * Flags type references injected from the valueType attribute of a RowIterator tag when they lack
 * a package qualifier and are not array types. Only the outermost reference of a dotted chain is
 * checked, and the problem is registered on the enclosing Gosu program. The error text, and
 * whether a quick fix is offered, depend on whether the short name matches a known iterator base
 * type. The fix receives the full name mapped from that short name.
 */
package com.elnovio.studio.pcf.inspection;

import com.google.common.collect.ImmutableMap;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.inspection.StudioInspectionID;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.PsiElement;
import com.siyeh.ig.InspectionGadgetsFix;

import gw.gosu.ij.codeInspection.BaseGosuInspectionVisitor;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiTypeExpressionImpl;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UnqualifiedIteratorTypeInspection extends BasePCFInjectedGosuInspection {
  /**
   * Maps each iterator base type's last dotted segment to its full name, so a.b.Foo gives Foo to
   * a.b.Foo. Collectors.toMap throws on two types with the same short name.
   */
  private static final Map<String, String> ITERATOR_BASE_MAP = ImmutableMap.copyOf(PCFPsiUtil.ITERATOR_BASE_TYPES.stream().collect(Collectors.toMap(UnqualifiedIteratorTypeInspection::baseName, Function.identity())));

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return StudioInspectionID.UnqualifiedIteratorTypeInspection + StudioBundle.message("pcf.unqualified.iterator.type");
  }

  @Nullable
  @Override
  protected InspectionGadgetsFix buildFix(Object... infos) {
    // infos[0] is the reference passed as the second registerError argument. Unrecognized short
    // names get no fix.
    GosuPsiReferenceExpression reference = (GosuPsiReferenceExpression) infos[0];
    if (isIteratorBaseType(reference)) {
      String referenceName = reference.getReferenceName();
      return new UnqualifiedIteratorTypeQuickFix(reference, referenceName, ITERATOR_BASE_MAP.get(referenceName));
    }
    return null;
  }

  @NotNull
  @Override
  protected String buildErrorString(Object... infos) {
    GosuPsiReferenceExpression reference = (GosuPsiReferenceExpression) infos[0];
    if (isIteratorBaseType(reference)) {
      return StudioBundle.message("pcf.unqualified.iterator.error", reference.getReferenceName());
    }
    return StudioBundle.message("pcf.unrecognized.iterator.error", reference.getReferenceName());
  }

  public BaseGosuInspectionVisitor buildVisitor() {
    return new BaseGosuInspectionVisitor() {
      @Override
      public void visitReferenceExpression(GosuPsiReferenceExpression expression) {
        // Skips references whose context is another reference, so a qualified chain is judged
        // once, at its top.
        if (expression.getContext() instanceof GosuPsiReferenceExpression) {
          return;
        }
        if (isInjectedFromTag(expression, "RowIterator") && isInjectedFromAttribute(expression, "valueType") &&
            !expression.isQualified() && !isArrayReference(expression)) {
          // The whole enclosing Gosu program is highlighted, which is why the quick fix searches
          // that element for the reference again.
          registerError(findTypedContext(expression, GosuPsiProgram.class), expression);
        }
      }
    };
  }

  private static String baseName(String s) {
    // With no dot, lastIndexOf yields -1 and the whole string is returned.
    return s.substring(s.lastIndexOf(".") + 1);
  }

  private boolean isIteratorType(GosuPsiReferenceExpression expression) {
    return PCFPsiUtil.ITERATOR_BASE_TYPES.contains(expression.getReferenceName());
  }

  private boolean isIteratorBaseType(GosuPsiReferenceExpression expression) {
    return ITERATOR_BASE_MAP.containsKey(expression.getReferenceName());
  }

  private boolean isArrayReference(PsiElement expression) {
    // Walks up contexts to the nearest type expression, whose text ending in a bracket, as in
    // Foo[], marks an array type. Without such an ancestor the reference is not treated as an
    // array.
    while (expression != null && !(expression instanceof GosuPsiTypeExpressionImpl)) {
      expression = expression.getContext();
    }
    if (expression == null) {
      return false;
    }
    return ((GosuPsiTypeExpressionImpl)expression).getText().endsWith("]");
  }
}
