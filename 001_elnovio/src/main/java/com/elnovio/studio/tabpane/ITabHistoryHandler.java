/*
 * Declares how tab history turns a tab into a context, and later selects or closes the tab that a
 * context names.
 */
package com.elnovio.studio.tabpane;

public interface ITabHistoryHandler {
  ITabHistoryContext makeTabContext(ITab tab);
  void selectTab(ITabHistoryContext tabHistoryContext);
  void closeTab(ITabHistoryContext tabHistoryContext);
}
