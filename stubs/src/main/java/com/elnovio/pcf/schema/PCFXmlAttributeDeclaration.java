// Stand-in for the application platform's page-file schema attribute declaration with category and expression subtype.
package com.elnovio.pcf.schema;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

import java.util.Collections;
import java.util.List;

public class PCFXmlAttributeDeclaration<T> extends XmlAttributeDeclaration<T> {
  private final FeatureCategory _category;

  public PCFXmlAttributeDeclaration(String attributeName, Class<T> type, String subType, String defaultValue, boolean required, FeatureCategory category) {
    super(attributeName, type, subType, defaultValue, required);
    _category = category;
  }

  public PCFXmlAttributeDeclaration(String attributeName, Class<T> type, String subType) {
    this(attributeName, type, subType, null, false, FeatureCategory.DEFAULT);
  }

  public FeatureCategory getCategory() { return _category; }
  /** The types an expression of this attribute gives: for a value, the valueType its element names; for the others, none declared. */
  public ExpressionTypeProvider getGosuExpressionTypes() {
    return (element, sourceMap) -> "value".equals(getAttributeName()) && element.hasAttribute("valueType")
        ? Collections.singletonList(element.getAttribute("valueType"))
        : Collections.<String>emptyList();
  }
  public List<SymbolProvider> getGosuExpressionArgs() { return Collections.emptyList(); }
  public boolean isStaticExpression() { return false; }
  public boolean canAccessIteratedSymbol() { return true; }
}
