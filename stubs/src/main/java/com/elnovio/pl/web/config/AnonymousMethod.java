// Stand-in for the application platform's page-file feature for a code attribute compiled as an anonymous method.
package com.elnovio.pl.web.config;

import com.elnovio.pl.system.locale.DisplayKeyNode;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class AnonymousMethod extends PCFIndexableFeatureBase {
  public AnonymousMethod(AbstractPCFXMLNode node, String attributeName) {
    super(node, attributeName);
  }

  /** The display key an expression of the form displaykey.A.B names; null for any other expression. */
  public static DisplayKeyNode getDisplayKeyExpression(String expression) {
    return null;
  }
}
