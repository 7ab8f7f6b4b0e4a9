// Stand-in for the application platform's page-file schema element SearchPanel.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class SearchPanelNode extends AbstractPanelDefNode {
  public static final XmlAttributeDeclaration<String> CRITERIA_NAME = attr("criteriaName", null);
  public static final XmlAttributeDeclaration<String> RESULTS_NAME = attr("resultsName", null);
  public static final XmlAttributeDeclaration<String> SEARCH_CRITERIA = attr("searchCriteria", "expression");
  public static final XmlAttributeDeclaration<String> SEARCH_RESULTS_TYPE = attr("searchResultsType", "typeRef");
}
