// Stand-in for the application platform's page-file schema node SearchPanel.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class SearchPanelNode extends AbstractPanelDefNode {
  public static final XMLAttributeDeclaration<String> CRITERIA_NAME = attr("criteriaName");
  public static final XMLAttributeDeclaration<String> RESULTS_NAME = attr("resultsName");
  public static final XMLAttributeDeclaration<String> SEARCH_CRITERIA = attr("searchCriteria");
  public static final XMLAttributeDeclaration<String> SEARCH_RESULTS_TYPE = attr("searchResultsType");
}
