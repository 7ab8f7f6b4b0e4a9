/*
 * Base for conditional action handlers that act on a results tab; getResultsTab returns null until
 * setResultsTab is called.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.util.actions.ConditionalActionHandler;

public abstract class SearchActionHandler implements ConditionalActionHandler {

  private SearchResultsTab _resultsTab;

  protected SearchResultsTab getResultsTab() {
    return _resultsTab;
  }

  public void setResultsTab( SearchResultsTab resultsTab ) {
    _resultsTab = resultsTab;
  }
}
