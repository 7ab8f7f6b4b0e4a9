// Stand-in for the application platform's page-file schema location-reference attribute value.
package com.elnovio.pl.web.schema;

import com.elnovio.pl.web.config.PCFFileChangeListener;
import gw.xml.IXMLNode;
import gw.xml.parser2.XMLGosuExpression;

import java.util.Collection;

public class XMLLocationRefExpression extends XMLGosuExpression {
  private static final PCFFileChangeListener SYMBOL_PROVIDER = new PCFFileChangeListener() {
    public void pcfFilesChanged(Collection<String> changedFiles) {
    }
  };

  public XMLLocationRefExpression(IXMLNode context, String expression) {
    super(context, expression);
  }

  public static PCFFileChangeListener getSymbolProvider() {
    return SYMBOL_PROVIDER;
  }
}
