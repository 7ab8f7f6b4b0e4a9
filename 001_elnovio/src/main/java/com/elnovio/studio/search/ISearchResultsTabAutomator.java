/*
 * An automation interface for a search results tab that reads its result tree, replaces all and
 * closes it.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.automation.IAutomator;

public interface ISearchResultsTabAutomator extends IAutomator
{
  SourceInfoTree getResults();

  void doReplaceAll();

  void close();
}
