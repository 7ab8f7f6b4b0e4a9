// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

import com.intellij.codeInspection.i18n.JavaI18nUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.references.PropertyReference;
import com.intellij.psi.PsiReference;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;

import java.util.HashMap;
import java.util.Map;

/** A literal of the syntax tree; its child is the token of its text. */
public abstract class GosuPsiLiteralExpressionImpl extends com.intellij.psi.impl.PsiElementBase implements gw.gosu.ij.psi.GosuPsiLiteralExpression {
  protected GosuPsiLiteralExpressionImpl() { super(null); }
  public String getValue() { return null; }

  public ASTNode getNode() { return node(); }

  /** A literal passed where a property key must be refers to the properties of its key in the bundle that the annotation names. */
  public PsiReference getReference() {
    Map<String, Object> values = new HashMap<>();
    values.put("resourceBundle", null);
    if (getValue() == null || !JavaI18nUtil.mustBePropertyKey(getProject(), this, values)) return null;
    Object bundle = values.get("resourceBundle");
    return new PropertyReference(getValue(), this, bundle instanceof GosuPsiLiteralExpression ? (String) ((GosuPsiLiteralExpression) bundle).getValue() : null, false);
  }
}
