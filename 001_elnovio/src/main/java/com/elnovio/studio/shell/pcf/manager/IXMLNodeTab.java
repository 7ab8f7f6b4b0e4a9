/*
 * Contract for an editor tab that carries an XMLNodePanel. It covers selection listeners, explicit
 * select and unselect, and access to the tab's view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

public interface IXMLNodeTab
{

  void addSelectionListener( XMLTabSelectionListener listener );

  void selectTab();

  void unselectTab();

  XMLNodePanel getContentPanel();

  IXMLNodeTabView getView();

}
