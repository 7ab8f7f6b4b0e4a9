/*
 * Contract for a selectable tab that holds an XML node panel and a tab view.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;

public interface IXMLNodeTab {
  void addSelectionListener(XMLTabSelectionListener listener);

  void selectTab();
  void unselectTab();

  XMLNodePanel getContentPanel();

  IXMLNodeTabView getView();

}
