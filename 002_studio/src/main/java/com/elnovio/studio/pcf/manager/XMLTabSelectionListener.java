package com.elnovio.studio.pcf.manager;

/**
 * Tabs call this from getNodeToSelect before choosing the node to select.
 */
public interface XMLTabSelectionListener {
  /**
   * Informs the listener that a tab is being selected.
   *
   * @param caller the tab being selected
   * @param silent whether the selection is silent
   */
  void onSelect(IXMLNodeTab caller, boolean silent);
}
