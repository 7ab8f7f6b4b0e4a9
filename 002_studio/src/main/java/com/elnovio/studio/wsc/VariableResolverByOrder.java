/*
 * Resolves XPath variables by position: everything after the first character of the local name is
 * parsed as an index, so a variable named p2 returns params[2].
 */
package com.elnovio.studio.wsc;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

public class VariableResolverByOrder implements XPathVariableResolver {

  private final Object[] params;

  public VariableResolverByOrder(Object[] params) {
    this.params = params;
  }

  @Override
  public Object resolveVariable(QName variableName) {
    Integer idx = Integer.valueOf(variableName.getLocalPart().substring(1));

    return params[idx];
  }
}
